package com.braderex.common.util;

import com.braderex.common.debug.Debug;

import java.util.Properties;

/**
 * Starts an application: gets its properties, then runs preExecuteOn, executeOn and
 * postExecuteOn in turn on the calling thread.
 */
public class ApplicationLoader
{
	private final IApplication _application;

	public ApplicationLoader(IApplication application)
	{
		_application = application;
	}

	/**
	 * Runs the start-up steps.  A failure of executeOn is reported and postExecuteOn still runs.
	 */
	public void executeOn(String[] args)
	{
		ApplicationLauncher.setApplication(_application);
		Properties properties = _application.getApplicationProperties();
		_application.preExecuteOn(properties);
		try
		{
			_application.executeOn(properties, args);
		}
		catch (Exception ex)
		{
			Debug.printStackTrace(Debug.CRITICAL, "Application start failed", ex);
		}
		_application.postExecuteOn(properties);
	}
}
