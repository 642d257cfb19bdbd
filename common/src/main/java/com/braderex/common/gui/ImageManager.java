package com.braderex.common.gui;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads images from a classpath folder, e.g. "/com/braderex/images/", and caches them by name.
 * A name that has no resource gives null.
 */
public class ImageManager implements IImageManager
{
	private final String _path;
	private final Map _cache = new HashMap();

	public ImageManager(String resourcePath)
	{
		_path = resourcePath.endsWith("/") ? resourcePath : resourcePath + "/";
	}

	public synchronized Icon getIcon(String name)
	{
		if (name == null)
		{
			return null;
		}
		if (_cache.containsKey(name))
		{
			return (Icon) _cache.get(name);
		}
		String relative = name.startsWith("/") ? name.substring(1) : name;
		URL url = ImageManager.class.getResource(_path + relative);
		ImageIcon icon = (url == null) ? null : new ImageIcon(url);
		_cache.put(name, icon);
		return icon;
	}

	public Image getImage(String name)
	{
		ImageIcon icon = (ImageIcon) getIcon(name);
		return (icon == null) ? null : icon.getImage();
	}
}
