package com.braderex.common.util;

import com.braderex.common.debug.Debug;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource manager over a ResourceBundle of the default locale, found by base name on the
 * classpath.
 */
public class DefaultResourceManager implements IResourceManager
{
	private final String _baseName;
	private ResourceBundle _bundle;

	public DefaultResourceManager(String baseName)
	{
		_baseName = baseName;
		reload();
	}

	/**
	 * Reads the bundle again, dropping the cached copy; a missing bundle leaves every key missing.
	 */
	public synchronized void reload()
	{
		ResourceBundle.clearCache(getClass().getClassLoader());
		try
		{
			_bundle = ResourceBundle.getBundle(_baseName);
		}
		catch (MissingResourceException ex)
		{
			Debug.println(Debug.CRITICAL, "Resource bundle not found: " + _baseName);
			_bundle = null;
		}
	}

	public synchronized boolean keyExists(String key)
	{
		return _bundle != null && key != null && _bundle.containsKey(key);
	}

	public String getString(String key)
	{
		if (!keyExists(key))
		{
			Debug.println(Debug.INFORMATIONAL, "Missing resource string: " + key);
			return key;
		}
		synchronized (this)
		{
			return _bundle.getString(key);
		}
	}

	public String getString(String key, Object... args)
	{
		return MessageFormat.format(getString(key), args);
	}
}
