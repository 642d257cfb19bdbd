package com.braderex.newclient.application;

import com.braderex.common.gui.IImageManager;
import com.braderex.common.gui.ImageManager;

/**
   Image manager that loads the application's images from RESOURCE_PATH.
   It is a subclass of ImageManager with a single shared instance.
*/
public class BradeRexImageManager extends ImageManager
{  
	/** The resource directory which holds the gif, jpeg icons/images needed by GUI components.
	 */
	public static final String RESOURCE_PATH = "/com/braderex/images/";
	
	private static BradeRexImageManager _instance = null;


	/** Returns the shared BradeRexImageManager instance, creating it on first use.
	 */
	public static IImageManager getInstance()
	{
		// Created lazily on the first call and shared afterwards; the null check is not
		// synchronized, so first use should come from one thread.
		if (_instance == null) 
		{
			_instance = new BradeRexImageManager();
		}
		return _instance;
	}
	
	private BradeRexImageManager()
	{
		super(RESOURCE_PATH);
	}
} 
// end BradeRexImageManager
