package com.braderex.common.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of row objects; an IListTableRow gives its cell values, and an
 * IEditableListTableRow takes edits in the columns marked editable.
 */
public class ListTableModel extends AbstractTableModel
{
	private final String[] _columnNames;
	private Class[] _columnClasses;
	private boolean[] _editableColumns;
	private List _rows = new ArrayList();

	public ListTableModel(String[] columnNames)
	{
		_columnNames = columnNames;
	}

	public ListTableModel(String[] columnNames, Class[] columnClasses)
	{
		this(columnNames);
		_columnClasses = columnClasses;
	}

	public ListTableModel(String[] columnNames, List rows)
	{
		this(columnNames);
		if (rows != null)
		{
			_rows = rows;
		}
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public int getColumnCount()
	{
		return _columnNames == null ? 0 : _columnNames.length;
	}

	public String getColumnName(int column)
	{
		return _columnNames[column];
	}

	public Class getColumnClass(int column)
	{
		if (_columnClasses != null && column < _columnClasses.length && _columnClasses[column] != null)
		{
			return _columnClasses[column];
		}
		return Object.class;
	}

	public void setColumnClasses(Class[] classes)
	{
		_columnClasses = classes;
		fireTableDataChanged();
	}

	public void setEditableColumns(boolean[] editable)
	{
		_editableColumns = editable;
	}

	public Object getValueAt(int row, int column)
	{
		Object r = _rows.get(row);
		if (r instanceof IListTableRow)
		{
			return ((IListTableRow) r).getColumnValue(column);
		}
		return (column == 0) ? r : null;
	}

	/**
	 * Only an IEditableListTableRow, which takes the value, is editable. Where the table marks
	 * editable columns the marks decide; without marks the row's own isColumnEditable does.
	 */
	public boolean isCellEditable(int row, int column)
	{
		Object r = _rows.get(row);
		if (!(r instanceof IEditableListTableRow))
		{
			return false;
		}
		if (_editableColumns == null)
		{
			return ((IEditableListTableRow) r).isColumnEditable(column);
		}
		return column < _editableColumns.length && _editableColumns[column];
	}

	public void setValueAt(Object value, int row, int column)
	{
		Object r = _rows.get(row);
		if (r instanceof IEditableListTableRow)
		{
			((IEditableListTableRow) r).setColumnValue(value, column);
			fireTableCellUpdated(row, column);
		}
	}

	public Object getRow(int row)
	{
		return _rows.get(row);
	}

	/** The row list itself (not a copy). */
	public List getActualRowList()
	{
		return _rows;
	}

	/** Uses the given list itself as the rows. */
	public void setRowList(List rows)
	{
		_rows = (rows == null) ? new ArrayList() : rows;
		fireTableDataChanged();
	}

	/** Appends a row (or, for a Collection, each row in it). */
	public void add(Object row)
	{
		if (row instanceof Collection)
		{
			int first = _rows.size();
			_rows.addAll((Collection) row);
			if (_rows.size() > first)
			{
				fireTableRowsInserted(first, _rows.size() - 1);
			}
			return;
		}
		_rows.add(row);
		fireTableRowsInserted(_rows.size() - 1, _rows.size() - 1);
	}

	/** Puts a row first. */
	public void insert(Object row)
	{
		_rows.add(0, row);
		fireTableRowsInserted(0, 0);
	}

	/** Removes the row (or, for a Collection, each row in it). */
	public void remove(Object row)
	{
		if (row instanceof Collection)
		{
			Object[] all = ((Collection) row).toArray();
			for (int i = 0; i < all.length; i++)
			{
				remove(all[i]);
			}
			return;
		}
		int index = findRowIndex(row);
		if (index >= 0)
		{
			_rows.remove(index);
			fireTableRowsDeleted(index, index);
		}
	}

	/**
	 * Drops every row. The old row list is handed back untouched and a new empty one takes its
	 * place, so a list given to setRowList is never cleared here.
	 */
	public List removeAll()
	{
		List old = _rows;
		_rows = new ArrayList();
		fireTableDataChanged();
		return old;
	}

	/** Index of the row: the same object, else the first equal one; -1 when absent. */
	public int findRowIndex(Object row)
	{
		for (int i = 0; i < _rows.size(); i++)
		{
			if (_rows.get(i) == row)
			{
				return i;
			}
		}
		return _rows.indexOf(row);
	}
}
