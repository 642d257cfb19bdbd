package com.braderex.common;

import com.braderex.common.util.DefaultResourceManager;
import com.braderex.common.util.IResourceManager;

/**
 * Holds the shared resource manager of the strings bundle
 * "com.braderex.common.resources.Strings".
 */
public final class CommonResourceManager
{
	/** Base name of the strings bundle on the classpath. */
	private static final String BUNDLE_NAME = "com.braderex.common.resources.Strings";

	private static IResourceManager _instance = null;

	private CommonResourceManager()
	{
	}

	/**
	 * The shared manager, a DefaultResourceManager, created on first use.
	 */
	public static synchronized IResourceManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new DefaultResourceManager(BUNDLE_NAME);
		}
		return _instance;
	}
}
