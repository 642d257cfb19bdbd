package com.braderex.common.gui.gridbagtable;

import java.awt.Component;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;

/**
 * Cell showing HTML; links in it can be clicked (the cell is an editor so that it takes the
 * clicks) and are reported to the hyperlink listeners. The text itself is not edited.
 */
public class HTMLEditor extends GenericEditor
{
	private final JEditorPane _editPane = new JEditorPane("text/html", "");
	private final JEditorPane _showPane = new JEditorPane("text/html", "");
	private Object _value;

	public HTMLEditor()
	{
		_editPane.setEditable(false);
		_showPane.setEditable(false);
	}

	public void addHyperlinkListener(HyperlinkListener l)
	{
		_editPane.addHyperlinkListener(l);
	}

	protected void setValue(Object value)
	{
		_value = value;
		_editPane.setText(value == null ? "" : value.toString());
	}

	public Object getCellEditorValue()
	{
		return _value;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setValue(value);
		_editPane.setBackground(table.getBackground());
		return _editPane;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		_showPane.setText(value == null ? "" : value.toString());
		_showPane.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		_showPane.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
		return _showPane;
	}
}
