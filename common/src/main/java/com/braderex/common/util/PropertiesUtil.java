package com.braderex.common.util;

import java.util.Properties;

/**
 * Typed reads of Properties values.
 */
public final class PropertiesUtil
{
	private PropertiesUtil()
	{
	}

	/**
	 * The int value of key; defaultValue when the key is missing or not a number.
	 */
	public static int getInt(Properties props, String key, int defaultValue)
	{
		String value = props.getProperty(key);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

	/**
	 * The boolean value of key (see StringUtil.isTrue and isFalse); defaultValue when the key is
	 * missing or neither true nor false.
	 */
	public static boolean getBoolean(Properties props, String key, boolean defaultValue)
	{
		String value = props.getProperty(key);
		if (StringUtil.isTrue(value))
		{
			return true;
		}
		if (StringUtil.isFalse(value))
		{
			return false;
		}
		return defaultValue;
	}
}
