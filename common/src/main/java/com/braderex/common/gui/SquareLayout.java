/*
 * Computes the size of a single row or column of the visible children and places them in it. Both
 * size queries go through _size, which adds up each child's cell along the line and takes the
 * largest cell across it, plus gaps and insets. layoutContainer uses the same preferred size to
 * place the whole group by the alignments, then aligns each child inside the row height or column
 * width. Any orientation other than SwingConstants.HORIZONTAL lays out as a column.
 */
package com.braderex.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import javax.swing.SwingConstants;

/**
 * Lays out visible components in one row (HORIZONTAL, 0) or one column (VERTICAL, 1) with a gap,
 * optionally all as wide and/or as tall as the largest one (e.g. a row of equal buttons). The
 * group is placed in the container by the horizontal and vertical alignment (SwingConstants;
 * LEFT/TOP/LEADING to the start, RIGHT/BOTTOM/TRAILING to the end, CENTER in the middle).
 */
public class SquareLayout implements LayoutManager
{
	private final int _orientation;
	private final int _gap;
	private final boolean _sameWidth;
	private final boolean _sameHeight;
	private int _hAlign = SwingConstants.CENTER;
	private int _vAlign = SwingConstants.CENTER;

	public SquareLayout(int orientation, int gap, boolean sameWidth, boolean sameHeight)
	{
		_orientation = orientation;
		_gap = gap;
		_sameWidth = sameWidth;
		_sameHeight = sameHeight;
	}

	public void setHorizontalAlignment(int alignment)
	{
		_hAlign = alignment;
	}

	public void setVerticalAlignment(int alignment)
	{
		_vAlign = alignment;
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

	private boolean _horizontal()
	{
		return _orientation == SwingConstants.HORIZONTAL;
	}

	/**
	 * Largest width and largest height over the visible children, taken separately, so they can
	 * come from different children; this is the cell size used when sameWidth or sameHeight is
	 * set.
	 */
	private Dimension _max(Container parent, boolean min)
	{
		Dimension max = new Dimension();
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (c.isVisible())
			{
				Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
				max.width = Math.max(max.width, d.width);
				max.height = Math.max(max.height, d.height);
			}
		}
		return max;
	}

	private Dimension _cell(Component c, Dimension max, boolean min)
	{
		Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
		// Each axis takes the shared maximum only when its flag is set, else the child's own size.
		return new Dimension(_sameWidth ? max.width : d.width, _sameHeight ? max.height : d.height);
	}

	/**
	 * Example: horizontal, gap 5, sameWidth, three visible buttons 40, 60 and 50 wide and 20 high
	 * give cells of 60 by 20, so the result is 3*60 + 2*5 = 190 by 20, plus the insets.
	 */
	private Dimension _size(Container parent, boolean min)
	{
		Dimension max = _max(parent, min);
		int along = 0;
		int across = 0;
		int n = 0;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
			{
				continue;
			}
			Dimension d = _cell(c, max, min);
			along += _horizontal() ? d.width : d.height;
			across = Math.max(across, _horizontal() ? d.height : d.width);
			n++;
		}
		// n-1 gaps sit between n children; with none or one visible there is no gap.
		if (n > 1)
		{
			along += _gap * (n - 1);
		}
		Insets in = parent.getInsets();
		Dimension result = _horizontal() ? new Dimension(along, across) : new Dimension(across, along);
		result.width += in.left + in.right;
		result.height += in.top + in.bottom;
		return result;
	}

	/** Offset of a length inside the room for the alignment: start, middle or end. */
	static int offset(int room, int length, int alignment)
	{
		// Spare room never goes below 0, so a group bigger than its room starts at 0 and runs past
		// the end instead of starting before it.
		int spare = Math.max(0, room - length);
		switch (alignment)
		{
			case SwingConstants.LEFT:
			case SwingConstants.TOP:
			case SwingConstants.LEADING:
				return 0;
			case SwingConstants.RIGHT:
			case SwingConstants.BOTTOM:
			case SwingConstants.TRAILING:
				return spare;
			// Any other value, CENTER included, centres: room 100 and length 60 give 20.
			default:
				return spare / 2;
		}
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		Dimension pref = _size(parent, false);
		// _size added the insets, so they are taken off again to get the group's own width and
		// height.
		int prefW = pref.width - in.left - in.right;
		int prefH = pref.height - in.top - in.bottom;
		Dimension max = _max(parent, false);
		int x = in.left + offset(width, prefW, _hAlign);
		int y = in.top + offset(height, prefH, _vAlign);
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
			{
				continue;
			}
			Dimension d = _cell(c, max, false);
			if (_horizontal())
			{
				// The row's height is prefH, the tallest cell, so a shorter child is placed inside
				// it by the vertical alignment.
				c.setBounds(x, y + offset(prefH, d.height, _vAlign), d.width, d.height);
				x += d.width + _gap;
			}
			else
			{
				// In a column each child is aligned inside the widest cell width by the horizontal
				// alignment.
				c.setBounds(x + offset(prefW, d.width, _hAlign), y, d.width, d.height);
				y += d.height + _gap;
			}
		}
	}
}
