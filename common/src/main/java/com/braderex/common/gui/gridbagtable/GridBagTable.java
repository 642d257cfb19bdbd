/*
 * Extends JTable so that, when the model is an AttributiveCellTableModel, combined cells act as
 * one: getCellRect returns the whole block, rowAtPoint and columnAtPoint return the block's
 * anchor, and the installed UI paints each block once over that rectangle. Editors, backgrounds
 * and popups come from the model's CellAttribute, looked up by model column, and an editor that
 * also implements TableCellRenderer draws its cell too. With any other model each override falls
 * back to JTable's own answer.
 */
package com.braderex.common.gui.gridbagtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table laid out like a form: with an AttributiveCellTableModel, cells may span several rows
 * and columns (a combined block is drawn, hit and edited as its top-left anchor cell), and each
 * cell may have its own editor (used as renderer too when it can render), background and popup.
 */
public class GridBagTable extends JTable
{
	public GridBagTable()
	{
		super();
		// Spans are looked up by view column while editors, backgrounds and popups use the model
		// column; keeping the columns in place keeps the two in line.
		getTableHeader().setReorderingAllowed(false);
		// Both press and release are passed on because platforms differ in which of them reports
		// isPopupTrigger.
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				_popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				_popup(e);
			}
		});
	}

	public void updateUI()
	{
		super.updateUI();
		// Set after super.updateUI so a look-and-feel change does not leave the stock
		// BasicTableUI, which would paint each covered cell on its own.
		setUI(new GridBagTableUI());
	}

	/** The cell attributes, or null when the model is not an AttributiveCellTableModel. */
	protected CellAttribute getCellAttribute()
	{
		TableModel m = getModel();
		return (m instanceof AttributiveCellTableModel) ? ((AttributiveCellTableModel) m).getCellAttribute() : null;
	}

	public void setPreferredColumnWidth(int column, int width)
	{
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	/** The rectangle of the whole block when the cell is part of a combined block. */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing)
	{
		CellAttribute ca = getCellAttribute();
		// Cells outside the table get JTable's usual rectangles.
		if (ca == null || row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount())
		{
			return super.getCellRect(row, column, includeSpacing);
		}
		int[] a = ca.getAnchor(row, column);
		int[] span = ca.getSpan(a[0], a[1]);
		Rectangle r = super.getCellRect(a[0], a[1], includeSpacing);
		// The last row and column are clamped to the table, so a span reaching past it still gives
		// a rectangle over existing rows; e.g. anchor (2,4) with span {2, 2} unions the rectangles
		// of (2,4) and (3,5).
		int lastRow = Math.min(getRowCount() - 1, a[0] + span[0] - 1);
		int lastCol = Math.min(getColumnCount() - 1, a[1] + span[1] - 1);
		if (lastRow != a[0] || lastCol != a[1])
		{
			r = r.union(super.getCellRect(lastRow, lastCol, includeSpacing));
		}
		return r;
	}

	/** The anchor row of the block under the point. */
	public int rowAtPoint(Point p)
	{
		int[] cell = _cellAtPoint(p);
		return (cell == null) ? super.rowAtPoint(p) : cell[0];
	}

	/** The anchor column of the block under the point. */
	public int columnAtPoint(Point p)
	{
		int[] cell = _cellAtPoint(p);
		return (cell == null) ? super.columnAtPoint(p) : cell[1];
	}

	private int[] _cellAtPoint(Point p)
	{
		// JTable's grid finds the raw cell first; a point off the rows or columns (-1) or a model
		// without attributes makes the callers use JTable's answer.
		CellAttribute ca = getCellAttribute();
		int row = super.rowAtPoint(p);
		int column = super.columnAtPoint(p);
		if (ca == null || row < 0 || column < 0)
		{
			return null;
		}
		return ca.getAnchor(row, column);
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		CellAttribute ca = getCellAttribute();
		// Without a per-cell editor, JTable picks one by column class.
		TableCellEditor e = (ca == null) ? null : ca.getEditor(row, convertColumnIndexToModel(column));
		return (e != null) ? e : super.getCellEditor(row, column);
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		CellAttribute ca = getCellAttribute();
		TableCellEditor e = (ca == null) ? null : ca.getEditor(row, convertColumnIndexToModel(column));
		// An editor that can also render draws the cell, so shown and edited cells look alike.
		return (e instanceof TableCellRenderer) ? (TableCellRenderer) e : super.getCellRenderer(row, column);
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		CellAttribute ca = getCellAttribute();
		Color bg = (ca == null) ? null : ca.getBackground(row, convertColumnIndexToModel(column));
		// Selected cells keep the selection colour instead of the cell's own background.
		if (bg != null && !isCellSelected(row, column))
		{
			c.setBackground(bg);
		}
		return c;
	}

	private void _popup(MouseEvent e)
	{
		CellAttribute ca = getCellAttribute();
		if (!e.isPopupTrigger() || ca == null || !isEnabled())
		{
			return;
		}
		// These return the anchor, so a popup trigger anywhere in a combined block opens the
		// anchor's popup.
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if (row < 0 || column < 0)
		{
			return;
		}
		JPopupMenu popup = ca.getPopup(row, convertColumnIndexToModel(column));
		if (popup != null)
		{
			popup.show(this, e.getX(), e.getY());
		}
	}

	/** Paints each visible cell once, a combined block as one cell. */
	static class GridBagTableUI extends BasicTableUI
	{
		public void paint(Graphics g, JComponent c)
		{
			GridBagTable t = (GridBagTable) c;
			Rectangle clip = g.getClipBounds();
			// Without a clip the whole table is painted.
			if (clip == null)
			{
				clip = new Rectangle(0, 0, t.getWidth(), t.getHeight());
			}
			// Holds "row,column" keys of anchors already painted; all cells of a block map to one
			// anchor, so the block is painted once though the loop meets each of its cells.
			Set painted = new HashSet();
			for (int row = 0; row < t.getRowCount(); row++)
			{
				Rectangle rowRect = t.getCellRect(row, 0, true);
				// Rows lie top to bottom, so once a row starts below the clip no later row can
				// show.
				if (rowRect.y > clip.y + clip.height)
				{
					break;
				}
				for (int column = 0; column < t.getColumnCount(); column++)
				{
					CellAttribute ca = t.getCellAttribute();
					int[] a = (ca == null) ? new int[] { row, column } : ca.getAnchor(row, column);
					if (!painted.add(a[0] + "," + a[1]))
					{
						continue;
					}
					Rectangle r = t.getCellRect(a[0], a[1], true);
					if (r.intersects(clip))
					{
						_paintCell(g, t, r, a[0], a[1]);
					}
				}
			}
			// Renderer components are taken back out of the pane after painting.
			rendererPane.removeAll();
		}

		private void _paintCell(Graphics g, GridBagTable t, Rectangle r, int row, int column)
		{
			if (t.getShowHorizontalLines() || t.getShowVerticalLines())
			{
				g.setColor(t.getGridColor());
				// One rectangle round the whole block, one pixel up and left, so no grid line
				// crosses a combined cell; the horizontal and vertical flags are not told apart.
				g.drawRect(r.x - 1, r.y - 1, r.width, r.height);
			}
			Rectangle inner = new Rectangle(r.x, r.y, r.width - t.getIntercellSpacing().width,
				r.height - t.getIntercellSpacing().height);
			// The cell being edited is not painted by a renderer; its editor component, a child of
			// the table, is sized to the block so it covers the combined cell.
			if (t.isEditing() && t.getEditingRow() == row && t.getEditingColumn() == column)
			{
				Component editor = t.getEditorComponent();
				if (editor != null)
				{
					editor.setBounds(inner);
					editor.validate();
				}
				return;
			}
			TableCellRenderer renderer = t.getCellRenderer(row, column);
			Component comp = t.prepareRenderer(renderer, row, column);
			rendererPane.paintComponent(g, comp, t, inner.x, inner.y, inner.width, inner.height, true);
		}
	}
}
