package com.braderex.common.gui.gridbagtable;

import java.util.Vector;
import javax.swing.table.DefaultTableModel;

/**
 * Table model with a CellAttribute of its size. A cell is editable when its column or the cell
 * itself is marked editable.
 */
public class AttributiveCellTableModel extends DefaultTableModel
{
	private final DefaultCellAttribute _cellAttribute;
	private boolean[] _columnEditable;

	public AttributiveCellTableModel(Vector data, Vector columnNames)
	{
		super(data, columnNames);
		_cellAttribute = new DefaultCellAttribute(getRowCount(), getColumnCount());
		_columnEditable = new boolean[getColumnCount()];
	}

	public CellAttribute getCellAttribute()
	{
		return _cellAttribute;
	}

	public void setColumnEditable(boolean editable, int column)
	{
		if (column >= 0 && column < _columnEditable.length)
		{
			_columnEditable[column] = editable;
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		if (_cellAttribute == null)
		{
			return false;
		}
		boolean col = column >= 0 && column < _columnEditable.length && _columnEditable[column];
		return col || _cellAttribute.isEditable(row, column);
	}
}
