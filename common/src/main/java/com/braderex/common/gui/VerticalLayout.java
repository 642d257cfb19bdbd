/*
 * Computes a column's size and places its visible children top to bottom, without gaps. The size
 * queries share _size, while layoutContainer places each child at the container's full inner width
 * and its own preferred height.
 */
package com.braderex.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred heights, each as wide as the
 * container.
 */
public class VerticalLayout implements LayoutManager
{
	public VerticalLayout()
	{
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return _size(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return _size(parent, true);
	}

	/**
	 * Width is the widest child and height the sum of the children's heights, plus insets; minimum
	 * and preferred sizes differ only in which child size is read.
	 */
	private Dimension _size(Container parent, boolean min)
	{
		Dimension r = new Dimension();
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (c.isVisible())
			{
				Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
				r.width = Math.max(r.width, d.width);
				r.height += d.height;
			}
		}
		Insets in = parent.getInsets();
		r.width += in.left + in.right;
		r.height += in.top + in.bottom;
		return r;
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (c.isVisible())
			{
				// Preferred heights are used even in a shorter container, so lower children then
				// go past the bottom edge.
				int h = c.getPreferredSize().height;
				c.setBounds(in.left, y, width, h);
				y += h;
			}
		}
	}
}
