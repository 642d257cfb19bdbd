package com.braderex.newclient.view.properties;

import com.braderex.common.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A basic model for JTable
 */
public class LUNTableDataModel extends AbstractTableModel
{
	// Table headers
	private static final String[] _COLUMN_LABELS =
	{
		" #",
	    " Capacity (MB)",
	    " Type",
	    " Vendor",
	    " Product ID",
	    " Version",
	    "Latency",
	};

	/**
	 * These indices must match the positions in _COLUMN_LABELS, which has 7 entries.
	 */
	public static final int NUMBER = 0;
	public static final int CAPACITY = 1;
	public static final int TYPE = 2;
	public static final int VENDOR = 3;
	public static final int PRODUCTID = 4;
	public static final int VERSION = 5;
	public static final int LATENCY = 6;

	private List _list = new ArrayList();

	LUNTableDataModel(){}

	// List is of LUNs
	LUNTableDataModel(List inList)
	{
		setData(inList);
	}

	// List is of LUNs
	void setData(List inList)
	{
		// A null list leaves the rows unchanged and fires no event. Otherwise rows are appended,
		// not replaced, and every element must be a LUN.
		if (inList == null)
		{
			Debug.println("**null LUN data list");
			return;
		}

		for (Iterator itr = inList.iterator(); itr.hasNext(); )
		{
			LUN item = (LUN)itr.next();
			_list.add(item);
		}

		// notify that all data changed
		fireTableDataChanged();
	}

	// centralized way to get column data
	public Object getValueAt(int row, int column)
	{
		// An out-of-range row or column returns null.
		if ((row < 0) || (row >= getRowCount())) return null;
		if ((column < 0) || (column >= getColumnCount())) return null;

		LUN item = (LUN)_list.get(row);

		if (column == NUMBER)
		{
			return String.valueOf(item.getNumber());
		}
		if (column == CAPACITY)
		{
			// Only -1 shows as blanks. Other negative capacities are shown as numbers.
			switch(item.getCapacity())
			{
				case -1: return "       ";
				default: return String.valueOf(item.getCapacity()); 
			}
		}
		if (column == TYPE) return item.getType();
		if (column == VENDOR) return item.getVendor();
		if (column == PRODUCTID) return item.getProductID();
		if (column == VERSION) return item.getVersion();
		if (column == LATENCY) return item.getLatency();
		return null;
	}

	// how many LUNs we have
	public int getRowCount()
	{
		return _list.size();
	}

	// how many columns the UI should show
	public int getColumnCount()
	{
		return _COLUMN_LABELS.length;
	}

	static Class stringClass;
	/**
	 * Every column reports String, which matches getValueAt. The Class is looked up once and
	 * cached in stringClass.
	 */
	public Class getColumnClass(int columnIndex)
	{
		return (stringClass == null ? (stringClass = loadClassByName("java.lang.String")) : stringClass);
	}

	public boolean isCellEditable(int row, int column)
    {
    	return false; // can't edit these by itself
    }

	// get the labels for each column
	public String getColumnName(int column)
	{
		return _COLUMN_LABELS[column];
	}

	// useful utility to get the # of columns
	public static int staticGetColumnCount()
	{
		return _COLUMN_LABELS.length;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no try block.
	 */
	static Class loadClassByName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
