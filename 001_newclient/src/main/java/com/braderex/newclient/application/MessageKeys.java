/*
 * String keys that name the texts of failure dialogs, all under the failDialog prefix. Nothing in
 * this interface reads them; they only give callers one shared spelling for each resource key.
 */
package com.braderex.newclient.application;

public interface MessageKeys 
{
	public static final String OPERATION_FAILED_KEY = "failDialog.operationFailed.text";
	public static final String CONNECTION_LOST_KEY = "failDialog.connectionLost.text";
	public static final String NO_CONNECTION_KEY = "failDialog.noConnection.text";
	public static final String INVALID_NAME_KEY = "failDialog.invalidName.text";
	public static final String INVALID_PLANNING_LICENSE_KEY = "failDialog.invalidPlanningLicense.text";
	/**
	 * This key and the next two end in ".txt" instead of ".text", so the matching resource entries
	 * must use that exact spelling.
	 */
	public static final String NO_LICENSE_KEY = "failDialog.noLicense.txt";
	public static final String FAILED_LOGIN = "failDialog.failedLogin.txt";
	public static final String INVALID_ACCESS = "failDialog.invalidAccess.txt";
	public static final String NO_NAME_KEY = "failDialog.noName.text";
	public static final String PERMISSION_DENIED_KEY = "failDialog.permissionDenied.text";
	public static final String CLIENT_LIMIT_EXCEEDED_KEY = "failDialog.clientLimitExceeded.text";
	public static final String NO_TEMPLATE_SELECTED_KEY = "failDialog.noTemplateSelected.text";
	public static final String GENERATE_REPORTS_FAILED_KEY = "failDialog.generateFailed.text";
	public static final String ZOOM_OUT_OF_BOUNDS_KEY = "failDialog.zoomOutOfBounds.text";
}
