/*
 * Paints a one-pixel grey rectangle at the edge of a component and reserves that pixel plus any
 * padding as insets.
 */
package com.braderex.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.Border;

/**
 * A one-pixel grey line round a component, with optional padding inside it.
 */
public class ThinBorder implements Border
{
	private final int _pad;

	public ThinBorder()
	{
		this(0);
	}

	public ThinBorder(int pad)
	{
		_pad = pad;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color old = g.getColor();
		g.setColor(Color.gray);
		// drawRect covers width+1 by height+1 pixels, so one is taken off to keep the line inside
		// the area.
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c)
	{
		// Each side gets one pixel for the line plus the padding: pad 4 gives insets of 5.
		int n = 1 + _pad;
		return new Insets(n, n, n, n);
	}

	public boolean isBorderOpaque()
	{
		return false;
	}
}
