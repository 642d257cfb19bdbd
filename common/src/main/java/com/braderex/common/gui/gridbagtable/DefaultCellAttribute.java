/*
 * Keeps the per-cell settings of a table with a fixed number of rows and columns in parallel
 * arrays indexed [row][column], and records combined blocks in the span array so the table can
 * draw and hit a block as its top-left anchor. Every getter and setter first checks the cell with
 * _in: setters ignore cells outside the table, and getters answer null, false or a {1, 1} span for
 * them. combine marks a block and getAnchor reads it back; isVisible is true for anchors and
 * uncombined cells and false for cells covered by a block.
 */
package com.braderex.common.gui.gridbagtable;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;

/**
 * CellAttribute held in arrays of the table's size.
 */
public class DefaultCellAttribute implements CellAttribute
{
	private int _rows;
	private int _columns;
	/** [row][column] = {rowSpan, columnSpan} for an anchor, offsets to the anchor for a covered cell. */
	private int[][][] _span;
	private Map[][] _attributes;
	private Color[][] _background;
	private boolean[][] _editable;
	private TableCellEditor[][] _editor;
	private JPopupMenu[][] _popup;

	public DefaultCellAttribute(int rows, int columns)
	{
		_rows = rows;
		_columns = columns;
		// Every cell starts as a 1 by 1 anchor; combine depends on this, because it treats a cell
		// as free only when its span is exactly {1, 1}.
		_span = new int[rows][columns][];
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < columns; c++)
			{
				_span[r][c] = new int[] { 1, 1 };
			}
		}
		_attributes = new Map[rows][columns];
		_background = new Color[rows][columns];
		_editable = new boolean[rows][columns];
		_editor = new TableCellEditor[rows][columns];
		_popup = new JPopupMenu[rows][columns];
	}

	private boolean _in(int row, int column)
	{
		return row >= 0 && row < _rows && column >= 0 && column < _columns;
	}

	public Dimension getSize()
	{
		return new Dimension(_columns, _rows);
	}

	public Object getAttribute(int row, int column, String name)
	{
		Map m = _in(row, column) ? _attributes[row][column] : null;
		return (m == null) ? null : m.get(name);
	}

	public void setAttribute(int row, int column, String name, String value)
	{
		if (!_in(row, column))
		{
			return;
		}
		if (_attributes[row][column] == null)
		{
			_attributes[row][column] = new HashMap();
		}
		_attributes[row][column].put(name, value);
	}

	public TableCellEditor getEditor(int row, int column)
	{
		return _in(row, column) ? _editor[row][column] : null;
	}

	public void setEditor(TableCellEditor editor, int row, int column)
	{
		if (_in(row, column))
		{
			_editor[row][column] = editor;
		}
	}

	public Color getBackground(int row, int column)
	{
		return _in(row, column) ? _background[row][column] : null;
	}

	public void setBackground(Color color, int row, int column)
	{
		if (_in(row, column))
		{
			_background[row][column] = color;
		}
	}

	public boolean isEditable(int row, int column)
	{
		return _in(row, column) && _editable[row][column];
	}

	public void setEditable(int row, int column, boolean editable)
	{
		if (_in(row, column))
		{
			_editable[row][column] = editable;
		}
	}

	public JPopupMenu getPopup(int row, int column)
	{
		return _in(row, column) ? _popup[row][column] : null;
	}

	public void setPopup(int row, int column, JPopupMenu popup)
	{
		if (_in(row, column))
		{
			_popup[row][column] = popup;
		}
	}

	public int[] getSpan(int row, int column)
	{
		// The stored array is cloned so a caller cannot change the recorded spans, and a cell
		// outside the table reports {1, 1}, like an uncombined cell.
		return _in(row, column) ? (int[]) _span[row][column].clone() : new int[] { 1, 1 };
	}

	public boolean isVisible(int row, int column)
	{
		// A covered cell holds offsets to its anchor, which are zero or negative, so one of its
		// two entries is not above zero; cells outside the table count as visible.
		return !_in(row, column) || (_span[row][column][0] > 0 && _span[row][column][1] > 0);
	}

	/**
	 * Joins the cells of the given (consecutive) rows and columns into one cell anchored at the
	 * first row and column. Nothing changes when the block leaves the table or overlaps a block
	 * already combined.
	 */
	public void combine(int[] rows, int[] columns)
	{
		if (rows.length == 0 || columns.length == 0)
		{
			return;
		}
		// Only the first entries and the lengths of the arrays are read, so the remaining entries
		// are taken to follow on one by one.
		int r0 = rows[0];
		int c0 = columns[0];
		int rs = rows.length;
		int cs = columns.length;
		// Checking the first and last corner is enough, since every cell of the block lies between
		// them.
		if (!_in(r0, c0) || !_in(r0 + rs - 1, c0 + cs - 1))
		{
			return;
		}
		// A first pass checks every cell before any is changed, so a refused combine leaves the
		// spans as they were.
		for (int r = r0; r < r0 + rs; r++)
		{
			for (int c = c0; c < c0 + cs; c++)
			{
				int[] s = _span[r][c];
				if (s[0] != 1 || s[1] != 1)
				{
					return;
				}
			}
		}
		// Example: rows {2, 3} with columns {4, 5} store {0, -1} at (2,5), {-1, 0} at (3,4) and
		// {-1, -1} at (3,5); the loop also writes {0, 0} at (2,4), which the next statement
		// replaces with {2, 2}.
		for (int r = r0; r < r0 + rs; r++)
		{
			for (int c = c0; c < c0 + cs; c++)
			{
				_span[r][c] = new int[] { r0 - r, c0 - c };
			}
		}
		_span[r0][c0] = new int[] { rs, cs };
	}

	/** The anchor {row, column} of the block holding the cell (the cell itself when not combined). */
	public int[] getAnchor(int row, int column)
	{
		if (!_in(row, column) || isVisible(row, column))
		{
			return new int[] { row, column };
		}
		// Adding the stored offsets gives the anchor, e.g. (3,5) + (-1,-1) = (2,4).
		int[] s = _span[row][column];
		return new int[] { row + s[0], column + s[1] };
	}
}
