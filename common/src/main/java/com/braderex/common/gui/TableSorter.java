package com.braderex.common.gui;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Sorts a ConnexTable's rows when a column header is clicked. Cells are compared by value: nulls
 * first, numbers by size, other values of one Comparable class by compareTo, anything else by
 * text ignoring case. Blocked columns do not sort.
 */
public class TableSorter extends TableRowSorter
{
	/** The comparison described above. */
	public static final Comparator VALUE_COMPARATOR = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			if (a == b)
			{
				return 0;
			}
			if (a == null)
			{
				return -1;
			}
			if (b == null)
			{
				return 1;
			}
			if (a instanceof Number && b instanceof Number)
			{
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			if (a instanceof Comparable && a.getClass() == b.getClass())
			{
				return ((Comparable) a).compareTo(b);
			}
			return String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
		}
	};

	private final Set _blocked = new HashSet();

	public TableSorter(TableModel model)
	{
		super(model);
	}

	public Comparator getComparator(int column)
	{
		return VALUE_COMPARATOR;
	}

	protected boolean useToString(int column)
	{
		return false;
	}

	public boolean isSortable(int column)
	{
		return !_blocked.contains(Integer.valueOf(column)) && super.isSortable(column);
	}

	/** Clicking this column's header no longer sorts. */
	public void addBlockedColumn(int column)
	{
		_blocked.add(Integer.valueOf(column));
	}

	public void removeBlockedColumn(int column)
	{
		_blocked.remove(Integer.valueOf(column));
	}

	/** Copies the blocked columns of another sorter (used when the table gets a new model). */
	void copyBlockedColumns(TableSorter other)
	{
		_blocked.addAll(other._blocked);
	}
}
