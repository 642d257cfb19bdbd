package com.braderex.common.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model over another that shows only some of its columns: entry i of the map is model
 * column i, or -1 to leave model column i out; the other columns keep their order. Rows are the
 * same as the model's. See ListTable.insertTableMap, which puts it between a table and its model.
 */
public class ColumnMap extends AbstractTableModel implements TableModelListener
{
	private final int[] _columns;
	private TableModel _model;

	public ColumnMap(int[] map)
	{
		int n = 0;
		for (int i = 0; i < map.length; i++)
		{
			if (map[i] >= 0)
			{
				n++;
			}
		}
		_columns = new int[n];
		n = 0;
		for (int i = 0; i < map.length; i++)
		{
			if (map[i] >= 0)
			{
				_columns[n++] = map[i];
			}
		}
	}

	public void setModel(TableModel model)
	{
		if (_model != null)
		{
			_model.removeTableModelListener(this);
		}
		_model = model;
		_model.addTableModelListener(this);
		fireTableStructureChanged();
	}

	public TableModel getModel()
	{
		return _model;
	}

	public int getRowCount()
	{
		return _model.getRowCount();
	}

	public int getColumnCount()
	{
		return _columns.length;
	}

	public String getColumnName(int column)
	{
		return _model.getColumnName(_columns[column]);
	}

	public Class getColumnClass(int column)
	{
		return _model.getColumnClass(_columns[column]);
	}

	public Object getValueAt(int row, int column)
	{
		return _model.getValueAt(row, _columns[column]);
	}

	public boolean isCellEditable(int row, int column)
	{
		return _model.isCellEditable(row, _columns[column]);
	}

	public void setValueAt(Object value, int row, int column)
	{
		_model.setValueAt(value, row, _columns[column]);
	}

	/** Passes the model's changes on, with its column numbers turned into this map's. */
	public void tableChanged(TableModelEvent e)
	{
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			fireTableStructureChanged();
			return;
		}
		int column = TableModelEvent.ALL_COLUMNS;
		for (int i = 0; i < _columns.length && e.getColumn() != TableModelEvent.ALL_COLUMNS; i++)
		{
			if (_columns[i] == e.getColumn())
			{
				column = i;
			}
		}
		fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), column, e.getType()));
	}
}
