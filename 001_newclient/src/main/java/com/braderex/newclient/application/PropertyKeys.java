/*
 * Holds two string constants, selectedRowCount and workingView, used as property keys.
 */
package com.braderex.newclient.application;

public interface PropertyKeys {
	
	public static final String SELECTED_ROW_COUNT = "selectedRowCount";
	public static final String WORKING_VIEW = "workingView";
	
}
