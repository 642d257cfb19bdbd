package com.braderex.newclient.common;

import java.io.Serializable;

import javax.swing.Icon;

/** IconSet class.
  * Represents the icons that appear for each type of device.
  */
public class IconSet
	implements Serializable
{

	/**
	 * Fixed so the serialization ID does not change when the class is edited.
	 */
	static final long serialVersionUID = 1L;
	/**
	 * Any of the four icons may be null; IconManager stores nulls when an icon is missing.
	 */
	private	Icon	_icon;			// Default color
	private	Icon	_selectedIcon;		// Default color, selected state
	private Icon	_redIcon;		// Red color
	private Icon	_redSelectedIcon;		// Red color, selected state

	/** IconSet constructor.
	  * Create an IconSet consisting of an icon, a selected icon and their red versions.
	  */
	public IconSet(Icon icon, Icon selectedIcon, Icon redIcon, Icon redSelectedIcon) {
		_icon				= icon;
		_selectedIcon		= selectedIcon;
		_redIcon			= redIcon;
		_redSelectedIcon	= redSelectedIcon;
	}
	
	// Accessors for the Icon and Selection Icons

	final public Icon getIcon() {
		return _icon;
	}

	final public Icon getSelectedIcon() {
		return _selectedIcon;
	}

	final public Icon getRedIcon() {
		return _redIcon;
	}

	final public Icon getRedSelectedIcon() {
		return _redSelectedIcon;
	}
} // end of class IconSet
