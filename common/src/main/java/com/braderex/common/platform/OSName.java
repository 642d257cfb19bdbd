/*
 * Five fixed constants, each pairing a code from 0 to 4 with the start of os.name for that system.
 * The class is final and its constructor private, so code outside it cannot add more.
 */
package com.braderex.common.platform;

import com.braderex.common.util.AbstractEnumeration;

/**
 * Operating system families, named as the os.name system property starts for them.
 */
public final class OSName extends AbstractEnumeration
{
	private static final long serialVersionUID = 1L;

	public static final OSName WINDOWS_OS = new OSName(0, "Windows");
	public static final OSName SOLARIS_OS = new OSName(1, "SunOS");
	public static final OSName LINUX_OS = new OSName(2, "Linux");
	public static final OSName HPUX_OS = new OSName(3, "HP-UX");
	public static final OSName AIX_OS = new OSName(4, "AIX");

	private OSName(int code, String name)
	{
		super(code, name);
	}
}
