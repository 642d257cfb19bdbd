package com.braderex.common.gui.component;

import javax.swing.JToggleButton;

/**
 * A button drawn with images that stay selected or not between clicks.
 */
public abstract class AbstractImageMapButton extends JToggleButton
{
	protected AbstractImageMapButton()
	{
	}
}
