package com.braderex.common.gui;

import javax.swing.JTable;

/**
 * Maps row indexes between a table's view order and its model order.
 */
public class TableMap
{
	private final JTable _table;

	public TableMap(JTable table)
	{
		_table = table;
	}

	public int convertRowIndexToModel(int viewRow)
	{
		return _table.convertRowIndexToModel(viewRow);
	}

	public int convertRowIndexToView(int modelRow)
	{
		return _table.convertRowIndexToView(modelRow);
	}
}
