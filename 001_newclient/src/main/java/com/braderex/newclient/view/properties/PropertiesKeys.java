/*
 * Holds the resource string keys for the property dialog's action, tab titles, window title and
 * error messages.
 */
package com.braderex.newclient.view.properties;

public interface PropertiesKeys
{
	public static final String ACTION_OK = "propertiesDialog.ok.action";
	
	public final static String BRADEREX_KEY = "propertyDialog.sanNavigator.text";
	public final static String PROPERTIESTAB_KEY = "propertyDialog.propertiesTabText.text";
	public final static String ADAPTERTAB_KEY = "propertyDialog.adapterTabText.text";
	public final static String PORTTAB_KEY = "propertyDialog.portTabText.text";
	public final static String LUNSTAB_KEY = "portPropertyDialog.lunsTabText.text";

	public final static String TITLESUFFIX_KEY = "propertyDialog.titleSuffix.text";
	public final static String TITLEDEFAULT_KEY = "propertyDialog.titleDefault.text";

	public final static String PERSISTFAILEDMSG_KEY = "propertyDialog.persistedDataFailureMsg.text";
	public final static String DISCOVEREDTYPE_KEY = "propertyDialog.useDiscoveredTypelabel.text";
	public final static String FAILEDTOSETMSG_KEY = "propertyDialog.failedToSetPropsMsg.text";
	public final static String VALIDATIONFAILEDMSG_KET = "propertyDialog.validationFailedMsg.text";

	/**
	 * Prefix and suffix for building a key as prefix + name + suffix, the pattern most keys above
	 * follow. LUNSTAB_KEY starts with "portPropertyDialog." and ACTION_OK with
	 * "propertiesDialog.", so neither can be built this way.
	 */
	public final static String _KEY_PREFIX    = "propertyDialog.";
	public final static String _TEXT_POSTFIX  = ".text";
	
}
