package com.braderex.common.application;

/**
 * Process-wide flags of the running application: developer (debug) mode and the Lite edition.
 */
public final class ApplicationFlags
{
	/** Developer mode; set once at startup through setDebug. */
	public static boolean DEBUG = false;

	private static final ApplicationFlags _instance = new ApplicationFlags();

	private boolean _lite = false;

	private ApplicationFlags()
	{
	}

	public static ApplicationFlags getInstance()
	{
		return _instance;
	}

	public static void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	public boolean isLite()
	{
		return _lite;
	}

	public void setLite(boolean lite)
	{
		_lite = lite;
	}
}
