package com.braderex.common.gui.component;

import java.awt.Dimension;
import javax.swing.JSeparator;

/**
 * A horizontal line that stretches across its container and is only as tall as the line.
 */
public class LineSeparator extends JSeparator
{
	public LineSeparator()
	{
		super(HORIZONTAL);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
}
