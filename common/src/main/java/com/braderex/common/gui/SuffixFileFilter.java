package com.braderex.common.gui;

import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files ending in "." + suffix (any case). The
 * description is shown as "description (*.suffix)" unless the extension list is switched off.
 */
public class SuffixFileFilter extends FileFilter
{
	private final String _suffix;
	private final String _description;
	private boolean _listExtension = true;

	public SuffixFileFilter(String suffix, String description)
	{
		_suffix = suffix.startsWith(".") ? suffix.substring(1) : suffix;
		_description = description;
	}

	public void setExtensionListInDescription(boolean b)
	{
		_listExtension = b;
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName().toLowerCase();
		return name.endsWith("." + _suffix.toLowerCase());
	}

	public String getDescription()
	{
		String d = (_description == null) ? "" : _description;
		return _listExtension ? d + " (*." + _suffix + ")" : d;
	}
}
