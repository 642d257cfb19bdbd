package com.braderex.common.gui.gridbagtable;

import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;

/**
 * Per-cell settings of a GridBagTable: named attributes, background, editability, editor,
 * popup, and cell spans. A span is set on the top-left (anchor) cell of a combined block; the
 * other cells of the block are covered and point back to the anchor.
 */
public interface CellAttribute
{
	/** Columns (width) and rows (height) covered by these attributes. */
	Dimension getSize();

	Object getAttribute(int row, int column, String name);

	TableCellEditor getEditor(int row, int column);

	Color getBackground(int row, int column);

	boolean isEditable(int row, int column);

	JPopupMenu getPopup(int row, int column);

	/** {rows, columns} of an anchor cell; for a covered cell, the (non-positive) offsets to its anchor. */
	int[] getSpan(int row, int column);

	/** False for a cell covered by another cell's span. */
	boolean isVisible(int row, int column);

	/** The {row, column} of the anchor of the block holding the cell (the cell itself if alone). */
	int[] getAnchor(int row, int column);
}
