/*
 * Draws each column header as a centred label with the header's font and colours and the look's
 * header cell border. It reads the table's row sorter and shows the look's ascending or descending
 * sort icon only on the column matching the sorter's first sort key. One label instance is reused
 * for every header cell.
 */
package com.braderex.common.gui;

import java.awt.Component;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer: the column name, centred, with an arrow on the column the table is
 * sorted by.
 */
public class ConnexTableHeaderRenderer extends JLabel implements TableCellRenderer
{
	public ConnexTableHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		// Text left of the icon, so the sort arrow appears after the column name.
		setHorizontalTextPosition(SwingConstants.LEFT);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		setText(value == null ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		Icon icon = null;
		if (table != null)
		{
			if (table.getTableHeader() != null)
			{
				setFont(table.getTableHeader().getFont());
				setBackground(table.getTableHeader().getBackground());
				setForeground(table.getTableHeader().getForeground());
			}
			RowSorter sorter = table.getRowSorter();
			if (sorter != null && column >= 0)
			{
				List keys = sorter.getSortKeys();
				if (!keys.isEmpty())
				{
					RowSorter.SortKey key = (RowSorter.SortKey) keys.get(0);
					// Sort keys count model columns while column is a view index; converting keeps
					// the arrow on the right header after columns are dragged.
					if (key.getColumn() == table.convertColumnIndexToModel(column))
					{
						icon = UIManager.getIcon(key.getSortOrder() == SortOrder.DESCENDING
							? "Table.descendingSortIcon" : "Table.ascendingSortIcon");
					}
				}
			}
		}
		// Set on every call, so null clears an arrow left over from the previous header drawn with
		// this label.
		setIcon(icon);
		return this;
	}
}
