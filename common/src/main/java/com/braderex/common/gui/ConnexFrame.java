package com.braderex.common.gui;

import java.util.Properties;
import javax.swing.JFrame;

/**
 * Application frame whose bounds are kept in the GUI properties.
 */
public class ConnexFrame extends JFrame
{
	public ConnexFrame()
	{
	}

	/** Stores the frame's bounds under keyPrefix. */
	public void toProperties(Properties properties, String keyPrefix)
	{
		GUIPropertiesUtil.toProperties(this, properties, keyPrefix);
	}

	/** Restores bounds stored by toProperties; nothing changes when none are stored. */
	public void fromProperties(Properties properties, String keyPrefix)
	{
		GUIPropertiesUtil.fromProperties(this, properties, keyPrefix);
	}
}
