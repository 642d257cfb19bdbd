package com.braderex.newclient.view.policyengine;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editing component is the cell's own Template, so clicks change that object directly.
 * getCellEditorValue always returns this editor's separate Template.
 */
class TemplateTableEditor extends AbstractCellEditor implements TableCellEditor
{
	private Template _template = new Template();

	/** Default Constructor */
	public TemplateTableEditor ()
	{
		super ();
	}

	/** return the Template object as the edited value from the editor */
	public Object getCellEditorValue()
	{
		return _template;
	}

	/**
	* return the cell's Template object as the editor component
	*/
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column)
	{
		// The cell value must be a Template, or the cast throws ClassCastException.
		return (Template)value;
	}
}
