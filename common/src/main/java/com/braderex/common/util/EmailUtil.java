package com.braderex.common.util;

import java.util.regex.Pattern;

/**
 * E-mail address checks.
 */
public final class EmailUtil
{
	/** local-part@domain, the domain of at least two dot-separated labels. */
	private static final Pattern _ADDRESS = Pattern.compile(
		"[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+");

	private EmailUtil()
	{
	}

	public static boolean isValidEmailAddress(String address)
	{
		return address != null && _ADDRESS.matcher(address.trim()).matches();
	}
}
