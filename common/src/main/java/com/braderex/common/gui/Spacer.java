package com.braderex.common.gui;

import java.awt.Dimension;
import javax.swing.JComponent;

/**
 * An empty component of a fixed size, for gaps in layouts.
 */
public class Spacer extends JComponent
{
	public Spacer(int size)
	{
		this(size, size);
	}

	public Spacer(int width, int height)
	{
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}
}
