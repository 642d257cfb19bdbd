/*
 * Edits a password cell in a JPasswordField that starts on one click, and renders the value as
 * stars through a DefaultTableCellRenderer so the text itself is not drawn in the table.
 */
package com.braderex.common.gui.gridbagtable;

import java.awt.Component;
import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cell editor for a password; the cell shows one '*' per character, and the value is a String.
 */
public class PasswordFieldEditor extends DefaultCellEditor implements TableCellRenderer
{
	private final DefaultTableCellRenderer _renderer = new DefaultTableCellRenderer();

	public PasswordFieldEditor()
	{
		super(new JPasswordField());
		setClickCountToStart(1);
	}

	public Object getCellEditorValue()
	{
		// getPassword gives a char array; it is turned into a String for the model.
		return new String(((JPasswordField) getComponent()).getPassword());
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// Example: "abc" renders as "***"; null renders as an empty cell.
		int n = (value == null) ? 0 : value.toString().length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
		{
			sb.append('*');
		}
		return _renderer.getTableCellRendererComponent(table, sb.toString(), isSelected, hasFocus, row, column);
	}
}
