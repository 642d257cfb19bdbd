package com.braderex.common.gui;

/**
 * Shared image manager for the library's own images (widgets, badges) in /com/braderex/images/.
 */
public class CommonImageManager extends ImageManager
{
	public static final String RESOURCE_PATH = "/com/braderex/images/";

	private static CommonImageManager _instance;

	protected CommonImageManager()
	{
		super(RESOURCE_PATH);
	}

	public static synchronized IImageManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new CommonImageManager();
		}
		return _instance;
	}
}
