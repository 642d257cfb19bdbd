package com.braderex.common.policyengine;

import com.braderex.common.datatype.DataType;

/**
 * The user attributes a policy can test, and their types.
 */
public class UserContextInfo
{
	public static final String[] PROPERTY_NAMES = { "UserID", "Name", "Role", "Email", "NotificationActive" };

	private static final DataType[] _TYPES =
		{ DataType.STRING, DataType.STRING, DataType.USER_ROLE_TYPE, DataType.STRING, DataType.BOOLEAN };

	private UserContextInfo()
	{
	}

	/**
	 * @return the type of the named attribute, or null for an unknown name.
	 */
	public static DataType getType(String propertyName)
	{
		for (int i = 0; i < PROPERTY_NAMES.length; i++)
		{
			if (PROPERTY_NAMES[i].equals(propertyName))
				return _TYPES[i];
		}
		return null;
	}
}
