package com.braderex.newclient.view.properties;

import com.braderex.common.coremodel.IFCPort;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;

/**
 * Table of port properties with one column per port and one row per PortTableData index. The row
 * names are shown as the row header of the enclosing scroll pane.
 */
public class PortTable extends JTable
{
	/**
	 * Row names, in PortTableData index order.
	 */
	static final String[] ROW_NAMES =
	{
		"Port Label", "Port Name", "Port Number", "OS Device Name", "Symbolic Name", "Port WWN",
		"Fabric Address", "Fabric Name", "Max Frame Size", "Port State", "Port Type",
		"Active FC4 Types", "Supported FC4 Types", "Port Speed", "Supported Speeds",
		"Supported Classes", "Cost", "Location", "Comments"
	};

	/**
	 * With several ports the columns keep their width and the pane scrolls sideways; a single port
	 * column fills the width.
	 */
	public PortTable(boolean multiplePorts)
	{
		setAutoResizeMode(multiplePorts ? AUTO_RESIZE_OFF : AUTO_RESIZE_LAST_COLUMN);
		getTableHeader().setReorderingAllowed(false);
	}

	public PortTableModel getDataModel()
	{
		return (PortTableModel) getModel();
	}

	/**
	 * Sizes the viewport to show rows rows and columns columns, each column as wide as
	 * sampleText, and gives every column that width.
	 */
	public void setPreferredSize(int rows, int columns, String sampleText)
	{
		FontMetrics fm = getFontMetrics(getFont());
		int width = fm.stringWidth(sampleText) + 2 * getIntercellSpacing().width + 4;
		for (int i = 0; i < getColumnCount(); i++)
			getColumnModel().getColumn(i).setPreferredWidth(width);
		setPreferredScrollableViewportSize(new Dimension(width * columns, getRowHeight() * rows));
	}

	/**
	 * Besides the column header, installs the row names as the row header of the scroll pane.
	 */
	protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane();
		Container parent = getParent();
		if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
		{
			JTable rowHeader = new JTable(new AbstractTableModel()
			{
				public int getRowCount()
				{
					return PortTable.this.getRowCount();
				}

				public int getColumnCount()
				{
					return 1;
				}

				public Object getValueAt(int row, int column)
				{
					return row < ROW_NAMES.length ? ROW_NAMES[row] : "";
				}
			});
			rowHeader.setEnabled(false);
			rowHeader.setRowHeight(getRowHeight());
			FontMetrics fm = rowHeader.getFontMetrics(rowHeader.getFont());
			int width = 0;
			for (int i = 0; i < ROW_NAMES.length; i++)
				width = Math.max(width, fm.stringWidth(ROW_NAMES[i]));
			rowHeader.setPreferredScrollableViewportSize(new Dimension(width + 8, 0));
			((JScrollPane) parent.getParent()).setRowHeaderView(rowHeader);
		}
	}

	/**
	 * One column per port, headed by its port number; rows as PortTableData indexes. Only the port
	 * label is editable, and only when the model was made editable. An edit marks the label's
	 * AttributeInfo dirty for saving.
	 */
	public static class PortTableModel extends AbstractTableModel
	{
		private final List _portDataList = new ArrayList();
		private final boolean _editable;

		public PortTableModel(IFCPort[] ports, boolean editable)
		{
			for (int i = 0; i < ports.length; i++)
				_portDataList.add(new PortTableData(ports[i]));
			_editable = editable;
		}

		/**
		 * The PortTableData of each column.
		 */
		public List getPortDataList()
		{
			return _portDataList;
		}

		public int getRowCount()
		{
			return ROW_NAMES.length;
		}

		public int getColumnCount()
		{
			return _portDataList.size();
		}

		public String getColumnName(int column)
		{
			return String.valueOf(_data(column).getAttributeInfo(PortTableData.PORTNUMBER));
		}

		public Object getValueAt(int row, int column)
		{
			return _data(column).getAttributeInfo(row);
		}

		public boolean isCellEditable(int row, int column)
		{
			return _editable && row == PortTableData.PORTLABEL;
		}

		public void setValueAt(Object value, int row, int column)
		{
			if (!isCellEditable(row, column))
				return;
			AttributeInfo info = (AttributeInfo) _data(column).getAttributeInfo(row);
			if (!info.getValue().equals(value))
			{
				info.setValue(value);
				info.setDirty(true);
				fireTableCellUpdated(row, column);
			}
		}

		private PortTableData _data(int column)
		{
			return (PortTableData) _portDataList.get(column);
		}
	}
}
