package com.braderex.common.gui;

import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Label renderer with the selection colours of the look: the value's text, the table's colours,
 * and a grey selection when the table does not have the focus.
 */
public class ConnexTableCellRenderer extends JLabel implements TableCellRenderer
{
	public ConnexTableCellRenderer()
	{
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		setText(value == null ? "" : value.toString());
		if (table == null)
		{
			return this;
		}
		setFont(table.getFont());
		setEnabled(table.isEnabled());
		if (isSelected)
		{
			setBackground(table.hasFocus() ? table.getSelectionBackground()
				: DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
			setForeground(table.getSelectionForeground());
		}
		else
		{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}
