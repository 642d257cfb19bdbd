/*
 * Typed accessors over a raw HashMap of window options, keyed by the constants below; each getter
 * returns null when its key was never set, except isVisible, which takes a caller default.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;

public 
class 	WindowFeatures extends HashMap
{
	public static final String TITLE = "title";
	public static final String MODAL = "modal";
	public static final String LOCATION = "location";		// (x,y)
	public static final String SIZE = "size";			// (w,h)
	public static final String VISIBLE = "visible";

	public 
	String getTitle()
	{
	    return (String) get(TITLE);
	}

	public 
	void setTitle(String title)
	{
	    put(TITLE, title);
	}

	public 
	Boolean getModal()
	{
	    return (Boolean) get(MODAL);
	}

	public 
	void setModal(Boolean b)
	{
	    put(MODAL, b);
	}

	public 
	Point getLocation()
	{
	    return (Point) get(LOCATION);
	}

	public 
	void setLocation(Point p)
	{
	    put(LOCATION, p);
	}

	public 
	Dimension getSize()
	{
	    return (Dimension) get(SIZE);
	}

	public 
	void setSize(Dimension size)
	{
	    put(SIZE, size);
	}

	public 
	boolean isVisible(boolean defaultValue)
	{
	    Boolean b = (Boolean) get(VISIBLE);

	    // With nothing stored, isVisible(true) returns true; after setVisible(false) it returns
	    // false whatever default is passed.
	    return (b == null ? defaultValue : b.booleanValue());
	}

	public 
	void setVisible(boolean value)
	{
	    put(VISIBLE, (value ? Boolean.TRUE : Boolean.FALSE));
	}
}
