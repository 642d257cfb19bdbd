/*
 * Starts the client: shows the splash screen, turns on debug output when the "debug" system
 * property is set, optionally sleeps, then passes the command-line arguments to
 * NavigatorClientApplication.init. Any exception thrown during this sequence is logged as critical
 * instead of ending main with a stack trace.
 */
package com.braderex.newclient.application;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.application.ApplicationFlags;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.CommonImageManager;
import com.braderex.common.gui.Splash;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.ILaunchable;
import com.braderex.common.util.IResourceManager;

import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class BradeRex implements ILaunchable
{
	private static IResourceManager rm = CommonResourceManager.getInstance();
	private static InputStream in = null;
	private static PropertyResourceBundle appStrings = null;
	
	
	public static void main (String [] args) 
	{
		// Show the splash screen.
		Splash.setImageManager(CommonImageManager.getInstance());
		Splash.setResourceManager(CommonResourceManager.getInstance());
		Splash.showSplash();

		try
		{
			if(System.getProperty("debug") != null)
			{
				ApplicationFlags.setDebug(true);
				Debug.setEnabled(true);
				Debug.setAssertEnabled(true);
			}
			ApplicationFlags.getInstance().setLite(false);
			
			// The delay defaults to 2000 ms on Windows and 0 elsewhere, and braderex.launch.delay
			// overrides it on every platform; for example "500" gives 500 ms, while "abc" is
			// logged and leaves the platform default in place.
			int delayMillis = 0;
			if(Platform.isWindowsPlatform())
			{
				delayMillis = 2000;
			}
			String delay = System.getProperty("braderex.launch.delay");
			if(delay != null)
			{
				try
				{
					delayMillis = Integer.parseInt(delay);
				}
				catch(NumberFormatException ex)
				{
					Debug.println("Bad argument for braderex.launch.delay: " + delay);
				}
			}
			// A zero or negative value, such as "-1", skips the sleep entirely.
			if(delayMillis > 0)
			{
				try
				{
					Thread.currentThread().sleep(delayMillis);
				}
				catch(Exception ex){}
			}

			// Pass the command-line arguments on to the client application.
			NavigatorClientApplication.init(args);
		}
		catch(Exception exc)
		{
			Debug.printStackTrace(Debug.CRITICAL, "Unexpected application error", exc);
		}
	}	
}
