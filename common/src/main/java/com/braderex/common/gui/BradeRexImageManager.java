package com.braderex.common.gui;

/**
 * Shared image manager for the application's images (branding, widgets, badges) in
 * /com/braderex/images/.
 */
public class BradeRexImageManager extends ImageManager
{
	public static final String RESOURCE_PATH = "/com/braderex/images/";

	private static BradeRexImageManager _instance;

	private BradeRexImageManager()
	{
		super(RESOURCE_PATH);
	}

	public static synchronized BradeRexImageManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new BradeRexImageManager();
		}
		return _instance;
	}
}
