package com.braderex.common.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable that sorts by header click (TableSorter), reports clicks and selection changes to
 * TableClickListeners in model rows, and copies or exports its contents as text.
 */
public class ConnexTable extends JTable
{
	private TableSorter _sorter;
	private boolean _sortable;
	private List _clickListeners;
	/** The model's row count after the last change event, as the row sorter knows it. */
	private int _rowCount;

	public ConnexTable()
	{
		this(new DefaultTableModel());
	}

	protected ConnexTable(TableModel model)
	{
		super(model);
		_clickListeners = new ArrayList();
		_sortable = true;
		_sorter = new TableSorter(getModel());
		setRowSorter(_sorter);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				int row = _modelRowAt(e);
				TableClickListener[] l = _listeners();
				for (int i = 0; i < l.length; i++)
				{
					l[i].mousePressed(row);
					if (GUIUtil.isRightMouseButton(e))
					{
						l[i].rightClick(row, e);
					}
				}
			}

			public void mouseClicked(MouseEvent e)
			{
				if (GUIUtil.isRightMouseButton(e))
				{
					return;
				}
				int row = _modelRowAt(e);
				TableClickListener[] l = _listeners();
				for (int i = 0; i < l.length; i++)
				{
					if (e.getClickCount() == 1)
					{
						l[i].singleClick(row);
					}
					else if (e.getClickCount() == 2)
					{
						l[i].doubleClick(row);
					}
				}
			}
		});
		getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting())
				{
					return;
				}
				TableClickListener[] l = _listeners();
				if (l.length == 0)
				{
					return;
				}
				int[] rows = getSelectedModelRows();
				for (int i = 0; i < l.length; i++)
				{
					l[i].selectionChanged(rows);
				}
			}
		});
	}

	/** A new model gets a new sorter that keeps the blocked columns and the sortable setting. */
	public void setModel(TableModel model)
	{
		super.setModel(model);
		if (_sorter != null)
		{
			TableSorter old = _sorter;
			_sorter = new TableSorter(model);
			_sorter.copyBlockedColumns(old);
			setRowSorter(_sortable ? _sorter : null);
		}
	}

	/**
	 * Row events the row sorter would refuse become a full change: an empty or negative range, one
	 * past the rows, or an insert or delete that does not match the change in the row count (as
	 * when a caller fires again what ListTableModel has already fired).
	 */
	public void tableChanged(TableModelEvent e)
	{
		if (e != null && getRowSorter() != null && e.getFirstRow() != TableModelEvent.HEADER_ROW
			&& e.getLastRow() != Integer.MAX_VALUE)
		{
			int count = getModel().getRowCount();
			int n = e.getLastRow() - e.getFirstRow() + 1;
			int type = e.getType();
			int expected = (type == TableModelEvent.INSERT) ? _rowCount + n
				: (type == TableModelEvent.DELETE) ? _rowCount - n : _rowCount;
			int end = (type == TableModelEvent.DELETE) ? _rowCount : count;
			if (e.getFirstRow() < 0 || n <= 0 || expected != count || e.getLastRow() >= end)
			{
				e = new TableModelEvent(getModel());
			}
		}
		super.tableChanged(e);
		_rowCount = getModel().getRowCount();
	}

	private TableClickListener[] _listeners()
	{
		if (_clickListeners == null)
		{
			return new TableClickListener[0];
		}
		return (TableClickListener[]) _clickListeners.toArray(new TableClickListener[_clickListeners.size()]);
	}

	private int _modelRowAt(MouseEvent e)
	{
		int row = rowAtPoint(e.getPoint());
		return (row < 0) ? -1 : convertRowIndexToModel(row);
	}

	/** The selected rows as model rows, in view order. */
	protected int[] getSelectedModelRows()
	{
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	public void addTableClickListener(TableClickListener l)
	{
		if (!_clickListeners.contains(l))
		{
			_clickListeners.add(l);
		}
	}

	public void removeTableClickListener(TableClickListener l)
	{
		_clickListeners.remove(l);
	}

	/** The row object of a model row when the model is a ListTableModel, else null. */
	public Object getRow(int modelRow)
	{
		TableModel m = getModel();
		return (m instanceof ListTableModel) ? ((ListTableModel) m).getRow(modelRow) : null;
	}

	public TableSorter getTableSorter()
	{
		return _sorter;
	}

	public TableMap getTableMap()
	{
		return new TableMap(this);
	}

	/** The model holding the data (the sorter sits between it and the view). */
	public Object getUnderlyingTableModel()
	{
		return getModel();
	}

	/** With false, header clicks no longer sort and the rows show in model order. */
	public void setSortable(boolean sortable)
	{
		_sortable = sortable;
		setRowSorter(sortable ? _sorter : null);
	}

	public void setColumnSortable(int column, boolean sortable)
	{
		if (sortable)
		{
			_sorter.removeBlockedColumn(column);
		}
		else
		{
			_sorter.addBlockedColumn(column);
		}
	}

	/** Sets preferred, minimum and maximum widths of the shown columns; a null array is skipped. */
	public void setColumnSizes(int[] preferred, int[] minimum, int[] maximum)
	{
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			TableColumn c = cm.getColumn(i);
			if (minimum != null && i < minimum.length)
			{
				c.setMinWidth(minimum[i]);
			}
			if (maximum != null && i < maximum.length)
			{
				c.setMaxWidth(maximum[i]);
			}
			if (preferred != null && i < preferred.length)
			{
				c.setPreferredWidth(preferred[i]);
				c.setWidth(preferred[i]);
			}
		}
	}

	public void redraw()
	{
		revalidate();
		repaint();
		if (getTableHeader() != null)
		{
			getTableHeader().repaint();
		}
	}

	/** Puts the selected rows on the clipboard as text: cells split by tabs, one row a line. */
	public void copySelectionToClipboard()
	{
		StringBuffer sb = new StringBuffer();
		int[] rows = getSelectedRows();
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < getColumnCount(); c++)
			{
				if (c > 0)
				{
					sb.append('\t');
				}
				Object v = getValueAt(rows[r], c);
				sb.append(v == null ? "" : v.toString());
			}
			sb.append('\n');
		}
		StringSelection sel = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
	}

	/** The shown columns and rows as CSV, headers first, in view order. */
	public String exportAsCSV()
	{
		StringBuffer sb = new StringBuffer();
		for (int c = 0; c < getColumnCount(); c++)
		{
			if (c > 0)
			{
				sb.append(',');
			}
			sb.append(csvField(getColumnName(c)));
		}
		sb.append('\n');
		for (int r = 0; r < getRowCount(); r++)
		{
			for (int c = 0; c < getColumnCount(); c++)
			{
				if (c > 0)
				{
					sb.append(',');
				}
				Object v = getValueAt(r, c);
				sb.append(csvField(v == null ? "" : v.toString()));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Quotes a CSV field holding a comma, quote or line break; quotes inside are doubled. */
	static String csvField(String s)
	{
		if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
		{
			return s;
		}
		return '"' + s.replace("\"", "\"\"") + '"';
	}
}
