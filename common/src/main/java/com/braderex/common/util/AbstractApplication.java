package com.braderex.common.util;

import com.braderex.common.debug.Debug;
import com.braderex.common.persistence.PersistenceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base of an application whose properties are built from three layers, each overriding the one
 * before: the default template, the properties saved by the last run (in the PersistenceEngine
 * under getPropertyFileName()), and the INI file named by getIniFilename() in the working
 * directory, a properties file an administrator may supply.
 */
public abstract class AbstractApplication implements IApplication
{
	private Properties _properties = null;

	protected AbstractApplication()
	{
	}

	/**
	 * Rows of {key, default value}.
	 */
	public abstract String[][] getDefaultPropertiesTemplate();

	public abstract String getIniFilename();

	/**
	 * The persistence key of the saved properties.
	 */
	protected abstract String getPropertyFileName();

	public synchronized Properties getApplicationProperties()
	{
		if (_properties == null)
		{
			Properties props = new Properties();
			String[][] template = getDefaultPropertiesTemplate();
			for (int i = 0; i < template.length; i++)
			{
				props.setProperty(template[i][0], template[i][1]);
			}
			Properties saved = (Properties) PersistenceEngine.getEngine().restore(getPropertyFileName(),
				Properties.class, false);
			if (saved != null)
			{
				props.putAll(saved);
			}
			File ini = new File(getIniFilename());
			if (ini.exists())
			{
				try
				{
					InputStream in = new FileInputStream(ini);
					try
					{
						props.load(in);
					}
					finally
					{
						in.close();
					}
				}
				catch (IOException ex)
				{
					Debug.printStackTrace(Debug.CRITICAL, "Failed to read " + ini.getAbsolutePath(), ex);
				}
			}
			_properties = props;
		}
		return _properties;
	}

	public synchronized void saveApplicationProperties()
	{
		PersistenceEngine engine = PersistenceEngine.getEngine();
		engine.save(getPropertyFileName(), getApplicationProperties(), false);
		if (engine.status(getPropertyFileName()) != null)
		{
			Debug.printStackTrace(Debug.CRITICAL, engine.status(getPropertyFileName()));
		}
	}
}
