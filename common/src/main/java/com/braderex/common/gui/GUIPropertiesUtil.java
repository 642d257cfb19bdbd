/*
 * Stores a window's bounds as four comma-separated integers. fromProperties reads them back
 * through parseBounds and applies them only when all four parse and width and height are positive.
 */
package com.braderex.common.gui;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Saves and restores a window's bounds in GUI properties under "<prefix>.bounds" as "x,y,w,h".
 */
public class GUIPropertiesUtil
{
	private static final String _BOUNDS = ".bounds";

	public static void toProperties(Window w, Properties properties, String keyPrefix)
	{
		Rectangle r = w.getBounds();
		properties.setProperty(keyPrefix + _BOUNDS, r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/** Applies stored bounds; nothing happens when none (or unreadable ones) are stored. */
	public static void fromProperties(Window w, Properties properties, String keyPrefix)
	{
		Rectangle r = parseBounds(properties.getProperty(keyPrefix + _BOUNDS));
		if (r != null)
		{
			w.setBounds(r);
		}
	}

	static Rectangle parseBounds(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		// StringTokenizer skips empty tokens, so "1,,2,3" gives three tokens and is rejected.
		if (st.countTokens() != 4)
		{
			return null;
		}
		try
		{
			// The trim lets spaces follow commas, e.g. "10, 20, 640, 480".
			int x = Integer.parseInt(st.nextToken().trim());
			int y = Integer.parseInt(st.nextToken().trim());
			int w = Integer.parseInt(st.nextToken().trim());
			int h = Integer.parseInt(st.nextToken().trim());
			// "10,20,0,300" gives null because width is zero; x and y may be negative.
			return (w > 0 && h > 0) ? new Rectangle(x, y, w, h) : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
