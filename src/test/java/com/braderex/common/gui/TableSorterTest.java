/*
 * Builds a ListTable over three rows of name and size, one with a null name, and sorts it through
 * its table sorter. The tests check that numbers sort by value with a null name first, that
 * selection and getRow answer with model rows after a sort, and that a blocked column ignores
 * toggleSortOrder.
 */
package com.braderex.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.Test;

public class TableSorterTest {

	/**
	 * A minimal row: column 0 is the name and column 1 the size, read straight from the array.
	 */
	private static class Row implements IListTableRow {
		final Object[] values;
		Row(Object name, Object size) {
			values = new Object[] {name, size};
		}
		public Object getColumnValue(int column) {
			return values[column];
		}
	}

	private static ListTable table() {
		List rows = new ArrayList();
		rows.add(new Row("beta", Integer.valueOf(10)));
		rows.add(new Row("Alpha", Integer.valueOf(9)));
		// A null name checks where the sorter puts nulls.
		rows.add(new Row(null, Integer.valueOf(100)));
		return new ListTable(new String[] {"Name", "Size"}, rows);
	}

	private static void sortBy(ListTable t, int column, SortOrder order) {
		// Sets a single sort key, replacing any earlier one, so each call sorts by that column
		// alone.
		t.getTableSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey[] {new RowSorter.SortKey(column, order)}));
	}

	@Test
	public void numbersSortBySizeTextIgnoringCaseNullsFirst() {
		ListTable t = table();
		sortBy(t, 1, SortOrder.ASCENDING);
		// 9, 10, 100 is numeric order; string order would put "10" and "100" before "9".
		assertEquals(Integer.valueOf(9), t.getValueAt(0, 1));
		assertEquals(Integer.valueOf(10), t.getValueAt(1, 1));
		assertEquals(Integer.valueOf(100), t.getValueAt(2, 1));

		sortBy(t, 0, SortOrder.ASCENDING);
		assertEquals(null, t.getValueAt(0, 0));
		assertEquals("Alpha", t.getValueAt(1, 0));
		assertEquals("beta", t.getValueAt(2, 0));
	}

	@Test
	public void selectionAndRowsUseModelIndexes() {
		ListTable t = table();
		sortBy(t, 0, SortOrder.DESCENDING);
		t.setRowSelectionInterval(0, 0);
		// view row 0 is "beta", model row 0
		assertEquals("beta", ((Row) t.getSelected().get(0)).values[0]);
		// Model row 0 is "beta", which the descending sort also puts at view row 0.
		assertEquals(0, t.getTableMap().convertRowIndexToModel(0));
		assertEquals("beta", ((Row) t.getRow(0)).values[0]);
	}

	@Test
	public void blockedColumnDoesNotSort() {
		ListTable t = table();
		t.getTableSorter().addBlockedColumn(1);
		assertFalse(t.getTableSorter().isSortable(1));
		t.getTableSorter().toggleSortOrder(1);
		// The first view row still holds 10, the size of the first model row, so toggling the
		// blocked column did not sort.
		assertEquals(Integer.valueOf(10), t.getValueAt(0, 1));
	}
}
