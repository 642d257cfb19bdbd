/*
 * Checks cell spanning in the grid-bag table. DefaultCellAttribute merges rectangular blocks under
 * an anchor cell, and GridBagTable reports one rectangle and one hit cell for every cell in a
 * block. The model combines per-cell and per-column editability.
 */
package com.braderex.common.gui.gridbagtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.junit.Test;

public class GridBagTableTest {

	/**
	 * Builds a rows-by-columns model whose cell (r, c) holds the text "r,c" and whose columns are
	 * named c0, c1 and so on.
	 */
	private static AttributiveCellTableModel model(int rows, int columns) {
		Vector data = new Vector();
		for (int r = 0; r < rows; r++) {
			Vector row = new Vector();
			for (int c = 0; c < columns; c++) {
				row.add(r + "," + c);
			}
			data.add(row);
		}
		Vector names = new Vector();
		for (int c = 0; c < columns; c++) {
			names.add("c" + c);
		}
		return new AttributiveCellTableModel(data, names);
	}

	@Test
	public void combineMakesOneAnchoredBlock() {
		DefaultCellAttribute ca = (DefaultCellAttribute) model(3, 3).getCellAttribute();
		// Rows 0 to 1 and columns 1 to 2 become one 2-by-2 block anchored at its top-left cell (0,
		// 1). Covered cells such as (1, 2) turn invisible and point back to that anchor, while (2,
		// 2) just below stays a plain cell.
		ca.combine(new int[] {0, 1}, new int[] {1, 2});
		assertArrayEquals(new int[] {2, 2}, ca.getSpan(0, 1));
		assertFalse(ca.isVisible(1, 2));
		assertArrayEquals(new int[] {0, 1}, ca.getAnchor(1, 2));
		assertTrue(ca.isVisible(2, 2));
		// an overlapping block is refused
		ca.combine(new int[] {1, 2}, new int[] {2});
		// Rows 1 to 2 of column 2 would include the covered cell (1, 2), so the combine is refused
		// and (2, 2) keeps a 1-by-1 span.
		assertArrayEquals(new int[] {1, 1}, ca.getSpan(2, 2));
	}

	@Test
	public void spannedCellIsDrawnAndHitAsItsAnchor() {
		GridBagTable t = new GridBagTable();
		t.setModel(model(3, 3));
		for (int c = 0; c < 3; c++) {
			t.getColumnModel().getColumn(c).setWidth(50);
		}
		t.setRowHeight(20);
		t.setSize(150, 60);
		((DefaultCellAttribute) ((AttributiveCellTableModel) t.getModel()).getCellAttribute())
			.combine(new int[] {0, 1}, new int[] {0, 1});
		// With 50-pixel columns and 20-pixel rows, the 2-by-2 block at the origin is 100 wide and
		// 40 high, and asking for any covered cell yields the same rectangle.
		Rectangle block = t.getCellRect(0, 0, true);
		assertEquals(new Rectangle(0, 0, 100, 40), block);
		assertEquals(block, t.getCellRect(1, 1, true));
		// The point (75, 30) falls inside covered cell (1, 1), yet the hit test reports the anchor
		// (0, 0).
		Point inCovered = new Point(75, 30);
		assertEquals(0, t.rowAtPoint(inCovered));
		assertEquals(0, t.columnAtPoint(inCovered));
		// Cell (1, 2) lies to the right of the block and keeps its own 50-by-20 rectangle.
		assertEquals(new Rectangle(100, 20, 50, 20), t.getCellRect(1, 2, true));
	}

	@Test
	public void cellOrColumnEditability() {
		AttributiveCellTableModel m = model(2, 2);
		// Cells start read-only, and either a cell flag or a column flag makes a cell editable; so
		// (1, 0) stays read-only while both cells of column 1 become editable.
		assertFalse(m.isCellEditable(0, 0));
		((DefaultCellAttribute) m.getCellAttribute()).setEditable(0, 0, true);
		m.setColumnEditable(true, 1);
		assertTrue(m.isCellEditable(0, 0));
		assertFalse(m.isCellEditable(1, 0));
		assertTrue(m.isCellEditable(1, 1));
	}
}
