package com.braderex.common.util;

import com.braderex.common.debug.Debug;

/**
 * Knows the application ApplicationLoader started, and ends it.
 */
public final class ApplicationLauncher
{
	private static IApplication _application = null;

	private ApplicationLauncher()
	{
	}

	static void setApplication(IApplication application)
	{
		_application = application;
	}

	/**
	 * Called when the program quits, before the VM exits: logs the end and flushes the standard
	 * streams so no output is lost.
	 */
	public static void programQuit()
	{
		Debug.println("Quitting " + (_application == null ? "program" : _application.getClass().getName()));
		System.out.flush();
		System.err.flush();
	}
}
