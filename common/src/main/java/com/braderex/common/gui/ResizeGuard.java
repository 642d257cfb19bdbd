package com.braderex.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener that sizes a window back up to a minimum size whenever it is resized
 * smaller. Without a minimum it does nothing.
 */
public class ResizeGuard extends ComponentAdapter
{
	private Dimension _minimumSize;

	public ResizeGuard()
	{
	}

	public void setMinimumSize(Dimension d)
	{
		_minimumSize = (d == null) ? null : new Dimension(d);
	}

	public void componentResized(ComponentEvent e)
	{
		if (_minimumSize == null)
		{
			return;
		}
		Component c = e.getComponent();
		int w = Math.max(c.getWidth(), _minimumSize.width);
		int h = Math.max(c.getHeight(), _minimumSize.height);
		if (w != c.getWidth() || h != c.getHeight())
		{
			c.setSize(w, h);
		}
	}
}
