package com.braderex.common.util;

import java.text.MessageFormat;
import java.util.Set;

/**
 * String helpers.
 */
public final class StringUtil
{
	/** The line separator of this platform. */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	private StringUtil()
	{
	}

	/**
	 * True for null, "" and text of white space only.
	 */
	public static boolean isStringEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/**
	 * True for "true", "yes", "on" and "1", in any case and with surrounding spaces.
	 */
	public static boolean isTrue(String s)
	{
		if (s == null)
		{
			return false;
		}
		String t = s.trim();
		return t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("on")
			|| t.equals("1");
	}

	/**
	 * True for "false", "no", "off" and "0", in any case and with surrounding spaces.
	 */
	public static boolean isFalse(String s)
	{
		if (s == null)
		{
			return false;
		}
		String t = s.trim();
		return t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equalsIgnoreCase("off")
			|| t.equals("0");
	}

	/**
	 * Lower case of s; null stays null.
	 */
	public static String toLowerCase(String s)
	{
		return (s == null) ? null : s.toLowerCase();
	}

	/**
	 * Makes back slashes safe for a properties file: each is doubled, or with toForwardSlashes
	 * replaced by a forward slash.  null stays null.
	 */
	public static String filterBackSlashes(String s, boolean toForwardSlashes)
	{
		if (s == null)
		{
			return null;
		}
		return toForwardSlashes ? s.replace('\\', '/') : s.replace("\\", "\\\\");
	}

	/**
	 * A password may be used when it is not empty and consists of printable ASCII characters
	 * other than space.
	 */
	public static boolean isValidPassword(String password)
	{
		if (password == null || password.length() == 0)
		{
			return false;
		}
		for (int i = 0; i < password.length(); i++)
		{
			char c = password.charAt(i);
			if (c <= ' ' || c > '~')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * baseName when it is not in existingNames; otherwise format ({0} gets 1, 2, 3 ...) with the
	 * first number that gives a name not in existingNames.
	 */
	public static String generateUniqueName(String baseName, String format, Set existingNames)
	{
		if (!existingNames.contains(baseName))
		{
			return baseName;
		}
		for (int i = 1;; i++)
		{
			String name = MessageFormat.format(format, new Object[] { String.valueOf(i) });
			if (!existingNames.contains(name))
			{
				return name;
			}
		}
	}
}
