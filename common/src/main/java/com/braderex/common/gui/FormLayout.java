package com.braderex.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import javax.swing.SwingConstants;

/**
 * A form of a fixed number of columns: components fill the rows left to right in the order they
 * are added (label, field, label, field ...). A column is as wide as its widest component and a
 * row as tall as its tallest. Spare width goes to the columns by their weights; with no weights
 * the form is placed by the horizontal alignment. Per column, components may fill their cell
 * (FILL_HORIZONTAL, FILL_VERTICAL, FILL_BOTH); otherwise they keep their preferred size, left
 * and vertically centred in the cell.
 */
public class FormLayout implements LayoutManager
{
	public static final int FILL_NONE = 0;
	public static final int FILL_HORIZONTAL = 1;
	public static final int FILL_VERTICAL = 2;
	public static final int FILL_BOTH = 3;

	private static final int _HGAP = 6;
	private static final int _VGAP = 4;

	private final int _columns;
	private final int[] _weights;
	private final int[] _fills;
	private int _hAlign = SwingConstants.LEFT;

	public FormLayout(int columns)
	{
		_columns = Math.max(1, columns);
		_weights = new int[_columns];
		_fills = new int[_columns];
	}

	public void setColumnWeight(int column, int weight)
	{
		_weights[column] = weight;
	}

	public void setFillForColumn(int column, int fill)
	{
		_fills[column] = fill;
	}

	public void setHorizontalAlignment(int alignment)
	{
		_hAlign = alignment;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	private Component[] _visible(Container parent)
	{
		int n = 0;
		Component[] all = parent.getComponents();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].isVisible())
			{
				n++;
			}
		}
		Component[] r = new Component[n];
		n = 0;
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].isVisible())
			{
				r[n++] = all[i];
			}
		}
		return r;
	}

	/** [0] column widths, [1] row heights. */
	private int[][] _grid(Component[] comps, boolean min)
	{
		int rows = (comps.length + _columns - 1) / _columns;
		int[] widths = new int[_columns];
		int[] heights = new int[rows];
		for (int i = 0; i < comps.length; i++)
		{
			Dimension d = min ? comps[i].getMinimumSize() : comps[i].getPreferredSize();
			widths[i % _columns] = Math.max(widths[i % _columns], d.width);
			heights[i / _columns] = Math.max(heights[i / _columns], d.height);
		}
		return new int[][] { widths, heights };
	}

	private Dimension _size(Container parent, boolean min)
	{
		int[][] g = _grid(_visible(parent), min);
		Dimension r = new Dimension(_sum(g[0], _HGAP), _sum(g[1], _VGAP));
		Insets in = parent.getInsets();
		r.width += in.left + in.right;
		r.height += in.top + in.bottom;
		return r;
	}

	private static int _sum(int[] a, int gap)
	{
		int s = 0;
		for (int i = 0; i < a.length; i++)
		{
			s += a[i];
		}
		return (a.length > 1) ? s + gap * (a.length - 1) : s;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return _size(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return _size(parent, true);
	}

	public void layoutContainer(Container parent)
	{
		Component[] comps = _visible(parent);
		int[][] g = _grid(comps, false);
		int[] widths = g[0];
		int[] heights = g[1];
		Insets in = parent.getInsets();
		int room = parent.getWidth() - in.left - in.right;
		int spare = room - _sum(widths, _HGAP);
		int totalWeight = 0;
		for (int i = 0; i < _columns; i++)
		{
			totalWeight += _weights[i];
		}
		int x0 = in.left;
		if (spare > 0 && totalWeight > 0)
		{
			int given = 0;
			for (int i = 0; i < _columns; i++)
			{
				int add = spare * _weights[i] / totalWeight;
				widths[i] += add;
				given += add;
			}
			for (int i = _columns - 1; i >= 0; i--)
			{
				if (_weights[i] > 0)
				{
					widths[i] += spare - given;
					break;
				}
			}
		}
		else if (spare > 0)
		{
			x0 += SquareLayout.offset(room, room - spare, _hAlign);
		}
		int y = in.top;
		int x = x0;
		for (int i = 0; i < comps.length; i++)
		{
			int col = i % _columns;
			int row = i / _columns;
			if (col == 0)
			{
				x = x0;
			}
			Dimension d = comps[i].getPreferredSize();
			boolean fillH = _fills[col] == FILL_HORIZONTAL || _fills[col] == FILL_BOTH;
			boolean fillV = _fills[col] == FILL_VERTICAL || _fills[col] == FILL_BOTH;
			int w = fillH ? widths[col] : Math.min(d.width, widths[col]);
			int h = fillV ? heights[row] : Math.min(d.height, heights[row]);
			comps[i].setBounds(x, y + (heights[row] - h) / 2, w, h);
			x += widths[col] + _HGAP;
			if (col == _columns - 1)
			{
				y += heights[row] + _VGAP;
			}
		}
	}
}
