package com.braderex.newclient.view.launcher;

import com.braderex.common.gui.IListTableRow;
import com.braderex.common.util.StringUtil;

/**
 * <p>A DeviceApp is a stored command for devices: a menu option, up to two device property
 * conditions (key and value) the selected device must meet, a program to run and its parameters,
 * or, when isIPSelected, the device's IP address in place of the parameters.</p>
 */
public class DeviceApp
    implements IListTableRow
{
	private String _menuText;
	private String _prop1Key;
	private String _prop1Value;
	private String _prop2Key;
	private String _prop2Value;
	private String _toolName;
	private String _parameters;
	private String _isIPSelected;   // "true" or "false", as stored in the configuration file.

	/**
	 * Headers of the device tools table; their order must match getColumnValue.
	 */
	static final String[] COL_NAMES =
	{
		"Menu Text",
		"Property 1",
		"Property 2",
		"Tool",
		"Parameters"
	};

	public DeviceApp(String inMenuText, String inProp1Key, String inProp1Value, String inProp2Key,
	                 String inProp2Value, String inToolName, String inParameters, String inIsIPSelected)
	{
		_menuText = inMenuText;
		_prop1Key = inProp1Key;
		_prop1Value = inProp1Value;
		_prop2Key = inProp2Key;
		_prop2Value = inProp2Value;
		_toolName = inToolName;
		_parameters = inParameters;
		_isIPSelected = inIsIPSelected;
	}

	public final String getMenuText()
	{
		return _menuText;
	}

	public final String getProp1Key()
	{
		return _prop1Key;
	}

	public final String getProp1Value()
	{
		return _prop1Value;
	}

	public final String getProp2Key()
	{
		return _prop2Key;
	}

	public final String getProp2Value()
	{
		return _prop2Value;
	}

	public final String getToolName()
	{
		return _toolName;
	}

	public final String getParameters()
	{
		return _parameters;
	}

	/**
	 * True only for the stored text "true" (any case).
	 */
	public final boolean isIPSelected()
	{
		return Boolean.valueOf(_isIPSelected).booleanValue();
	}

	public void replaceDeviceValues(DeviceApp newDeviceApp)
	{
		// Overwrites this instance's fields, so every list holding it sees the change.
		_menuText = newDeviceApp._menuText;
		_prop1Key = newDeviceApp._prop1Key;
		_prop1Value = newDeviceApp._prop1Value;
		_prop2Key = newDeviceApp._prop2Key;
		_prop2Value = newDeviceApp._prop2Value;
		_toolName = newDeviceApp._toolName;
		_parameters = newDeviceApp._parameters;
		_isIPSelected = newDeviceApp._isIPSelected;
	}

	/**
	 * <p>Returns this instance in the form LauncherSettings reads back from the configuration
	 * file:</p>
	 *
	 * <pre>
	 *      deviceApp.[N].menuText = [item]
	 *      deviceApp.[N].prop1Key = [item]   ... prop1Value, prop2Key, prop2Value,
	 *      deviceApp.[N].toolName = [item]   ... parameters, isIPSelected
	 * </pre>
	 *
	 * A null field is written empty.
	 */
	public String toString(int inIndex)
	{
		StringBuffer strBuffer = new StringBuffer();
		String prefix = LauncherSettings.DEVICE_TOOL_PREFIX + "." + inIndex + ".";

		_append(strBuffer, prefix + LauncherSettings.MENU_TEXT_TAG, _menuText);
		_append(strBuffer, prefix + LauncherSettings.PROP1_KEY_TAG, _prop1Key);
		_append(strBuffer, prefix + LauncherSettings.PROP1_VALUE_TAG, _prop1Value);
		_append(strBuffer, prefix + LauncherSettings.PROP2_KEY_TAG, _prop2Key);
		_append(strBuffer, prefix + LauncherSettings.PROP2_VALUE_TAG, _prop2Value);
		_append(strBuffer, prefix + LauncherSettings.TOOL_NAME_TAG, _toolName);
		// As for a ToolApp, only the parameters pass through filterBackSlashes.
		_append(strBuffer, prefix + LauncherSettings.PARAMETERS_TAG,
		        _parameters == null ? null : StringUtil.filterBackSlashes(_parameters, false));
		_append(strBuffer, prefix + LauncherSettings.IS_IP_SELECTED_TAG, _isIPSelected);

		return strBuffer.toString();
	}

	private static void _append(StringBuffer strBuffer, String key, String value)
	{
		strBuffer.append(key + " = " + (value == null ? "" : value) + "\n");
	}

	//
	// Implementation of the IListTableRow interface.
	//

	public static String[] getColumnNames()
	{
		return (String[])COL_NAMES.clone();
	}

	public Object getColumnValue(int inColumnIndex)
	{
		switch(inColumnIndex)
		{
			case 0:
				return _menuText;
			case 1:
				return _condition(_prop1Key, _prop1Value);
			case 2:
				return _condition(_prop2Key, _prop2Value);
			case 3:
				return _toolName;
			case 4:
				return _parameters;
			default:
				return null;
		}
	}

	/**
	 * "key = value", or "" when no key is set.
	 */
	private static String _condition(String key, String value)
	{
		if (key == null || key.length() == 0)
			return "";
		return key + " = " + (value == null ? "" : value);
	}

	/**
	 * True when every field is equal, null counting as equal to null. Like ToolApp.equals, it
	 * overloads equals(Object), so collections keep comparing by identity.
	 */
	public boolean equals(DeviceApp aDeviceApp)
	{
		return aDeviceApp != null
		    && _same(_menuText, aDeviceApp._menuText)
		    && _same(_prop1Key, aDeviceApp._prop1Key)
		    && _same(_prop1Value, aDeviceApp._prop1Value)
		    && _same(_prop2Key, aDeviceApp._prop2Key)
		    && _same(_prop2Value, aDeviceApp._prop2Value)
		    && _same(_toolName, aDeviceApp._toolName)
		    && _same(_parameters, aDeviceApp._parameters)
		    && isIPSelected() == aDeviceApp.isIPSelected();
	}

	private static boolean _same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
