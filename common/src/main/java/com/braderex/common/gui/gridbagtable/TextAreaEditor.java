/*
 * Edits and renders several lines of wrapped text with two separate JTextAreas: the edit area sits
 * in a scroll pane and is filled when editing starts, while the read-only area is refilled on
 * every render call.
 */
package com.braderex.common.gui.gridbagtable;

import java.awt.Component;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Cell editor and renderer for several lines of wrapped text.
 */
public class TextAreaEditor extends GenericEditor
{
	private final JTextArea _editArea = new JTextArea();
	private final JScrollPane _editPane = new JScrollPane(_editArea);
	/**
	 * A separate area for rendering, so painting other cells never overwrites the text being
	 * edited.
	 */
	private final JTextArea _showArea = new JTextArea();

	public TextAreaEditor()
	{
		_editArea.setLineWrap(true);
		_editArea.setWrapStyleWord(true);
		_showArea.setLineWrap(true);
		_showArea.setWrapStyleWord(true);
		_showArea.setEditable(false);
	}

	protected void setValue(Object value)
	{
		_editArea.setText(value == null ? "" : value.toString());
	}

	public Object getCellEditorValue()
	{
		return _editArea.getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The edit area takes the table's font each time editing starts; a null value starts as
		// empty text, and getCellEditorValue returns the area's text, so null comes back as "".
		_editArea.setFont(table.getFont());
		setValue(value);
		return _editPane;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		_showArea.setFont(table.getFont());
		_showArea.setText(value == null ? "" : value.toString());
		// Colours and border follow selection and focus on every call, since one area serves all
		// cells.
		_showArea.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		_showArea.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		_showArea.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
		return _showArea;
	}
}
