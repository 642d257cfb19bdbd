package com.braderex.common.gui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

/**
 * ConnexTable over a ListTableModel: rows are objects, added, removed, found and selected as
 * objects. getRow takes a model row index.
 */
public class ListTable extends ConnexTable
{
	private JScrollPane _scrollPane;

	public ListTable()
	{
		this(new ListTableModel(new String[0]));
	}

	public ListTable(String[] columnNames)
	{
		this(new ListTableModel(columnNames));
	}

	public ListTable(String[] columnNames, List rows)
	{
		this(new ListTableModel(columnNames, rows));
	}

	public ListTable(ListTableModel model)
	{
		super(model);
	}

	/** The names are the model's own; non-null column classes are given to the model. */
	public ListTable(ListTableModel model, String[] columnNames, Class[] columnClasses)
	{
		super(model);
		if (columnClasses != null)
		{
			model.setColumnClasses(columnClasses);
		}
	}

	public ListTableModel getListTableModel()
	{
		return (getModel() instanceof ColumnMap) ? (ListTableModel) ((ColumnMap) getModel()).getModel()
			: (ListTableModel) getModel();
	}

	/** The row object of a model row, also when a ColumnMap sits between table and model. */
	public Object getRow(int modelRow)
	{
		return getListTableModel().getRow(modelRow);
	}

	/** Adds the row, or each row of a Collection. */
	public void add(Object row)
	{
		getListTableModel().add(row);
	}

	/** Removes the row, or each row of a Collection. */
	public void remove(Object row)
	{
		getListTableModel().remove(row);
	}

	public List removeAllRows()
	{
		return getListTableModel().removeAll();
	}

	public List removeSelected()
	{
		List sel = getSelected();
		getListTableModel().remove(sel);
		return sel;
	}

	public boolean containsRow(Object row)
	{
		return getListTableModel().findRowIndex(row) >= 0;
	}

	/** The table's row that is (or equals) the given one, or null. */
	public Object findRow(Object row)
	{
		int i = getListTableModel().findRowIndex(row);
		return (i < 0) ? null : getListTableModel().getRow(i);
	}

	/** The model's row list itself. */
	public List getActualRows()
	{
		return getListTableModel().getActualRowList();
	}

	/** A copy of the rows in model order. */
	public List getRows()
	{
		return new ArrayList(getActualRows());
	}

	/** The selected row objects, in view order. */
	public List getSelected()
	{
		int[] rows = getSelectedModelRows();
		List l = new ArrayList(rows.length);
		for (int i = 0; i < rows.length; i++)
		{
			l.add(getListTableModel().getRow(rows[i]));
		}
		return l;
	}

	public List getSelectedListTableRows()
	{
		return getSelected();
	}

	/** The first selected row, or null. */
	public IListTableRow getSelectedListTableRow()
	{
		List l = getSelected();
		return l.isEmpty() ? null : (IListTableRow) l.get(0);
	}

	public void selectNone()
	{
		clearSelection();
	}

	/** Selects only this row and scrolls it into view; nothing is selected when it is absent. */
	public void selectRow(Object row)
	{
		clearSelection();
		int view = _viewIndex(row);
		if (view >= 0)
		{
			addRowSelectionInterval(view, view);
			scrollRectToVisible(getCellRect(view, 0, true));
		}
	}

	/** Selects exactly the rows of the list that are in the table. */
	public void selectRows(List rows)
	{
		clearSelection();
		if (rows == null)
		{
			return;
		}
		for (int i = 0; i < rows.size(); i++)
		{
			int view = _viewIndex(rows.get(i));
			if (view >= 0)
			{
				addRowSelectionInterval(view, view);
			}
		}
	}

	private int _viewIndex(Object row)
	{
		int model = getListTableModel().findRowIndex(row);
		return (model < 0) ? -1 : convertRowIndexToView(model);
	}

	public void setColumnClass(Class[] classes)
	{
		getListTableModel().setColumnClasses(classes);
	}

	public void setEditableColumns(boolean[] editable)
	{
		getListTableModel().setEditableColumns(editable);
	}

	/**
	 * Puts the map between this table and its ListTableModel, so the table shows (and numbers) only
	 * the columns the map keeps; rows stay the model's.
	 */
	public void insertTableMap(ColumnMap map)
	{
		map.setModel(getListTableModel());
		setModel(map);
	}

	/** The scroll pane showing this table, used for scrolling rows into place. */
	public void setScrollPane(JScrollPane scrollPane)
	{
		_scrollPane = scrollPane;
	}

	private JViewport _viewport()
	{
		if (_scrollPane != null)
		{
			return _scrollPane.getViewport();
		}
		return (getParent() instanceof JViewport) ? (JViewport) getParent() : null;
	}

	/** Scrolls so that the row is in the middle of the visible area. */
	public void centerRow(Object row)
	{
		int view = _viewIndex(row);
		JViewport vp = _viewport();
		if (view < 0 || vp == null)
		{
			return;
		}
		Rectangle cell = getCellRect(view, 0, true);
		int h = vp.getExtentSize().height;
		int y = cell.y - (h - cell.height) / 2;
		y = Math.max(0, Math.min(y, getHeight() - h));
		vp.setViewPosition(new java.awt.Point(vp.getViewPosition().x, Math.max(0, y)));
	}

	/** Scrolls so that the row is the first one visible. */
	public void setTopMostVisibleRow(Object row)
	{
		int view = _viewIndex(row);
		JViewport vp = _viewport();
		if (view < 0 || vp == null)
		{
			return;
		}
		int y = getCellRect(view, 0, true).y;
		y = Math.max(0, Math.min(y, getHeight() - vp.getExtentSize().height));
		vp.setViewPosition(new java.awt.Point(vp.getViewPosition().x, y));
	}

	/** Widens the column so that the columns fill the visible width. */
	public void extendColumnToVisible(int column)
	{
		JViewport vp = _viewport();
		if (vp == null || column < 0 || column >= getColumnModel().getColumnCount())
		{
			return;
		}
		int extra = vp.getExtentSize().width - getColumnModel().getTotalColumnWidth();
		if (extra > 0)
		{
			TableColumn c = getColumnModel().getColumn(column);
			c.setPreferredWidth(c.getWidth() + extra);
			c.setWidth(c.getWidth() + extra);
		}
	}
}
