package com.braderex.common.platform;

/**
 * The operating system this VM runs on, from the os.name system property.
 */
public final class Platform
{
	private static final Platform _instance = new Platform();

	private static final String _OS = System.getProperty("os.name", "").toLowerCase();

	private Platform()
	{
	}

	public static Platform getPlatform()
	{
		return _instance;
	}

	public static boolean isWindowsPlatform()
	{
		return _OS.startsWith("windows");
	}

	/** Windows 2000 (NT 5.0). */
	public static boolean isW2KPlatform()
	{
		return _OS.equals("windows 2000");
	}

	public static boolean isSunPlatform()
	{
		return _OS.startsWith("sunos") || _OS.startsWith("solaris");
	}

	public static boolean isLinuxPlatform()
	{
		return _OS.startsWith("linux");
	}

	public static boolean isHPUXPlatform()
	{
		return _OS.startsWith("hp-ux");
	}

	public static boolean isAIXPlatform()
	{
		return _OS.startsWith("aix");
	}

	/** Any of the Unix systems above, or another non-Windows system with a Unix file layout. */
	public static boolean isUnixPlatform()
	{
		return isSunPlatform() || isLinuxPlatform() || isHPUXPlatform() || isAIXPlatform()
			|| (!isWindowsPlatform() && "/".equals(System.getProperty("file.separator")));
	}
}
