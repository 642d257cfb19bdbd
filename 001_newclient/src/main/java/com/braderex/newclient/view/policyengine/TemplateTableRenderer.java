/*
 * Draws a table cell by returning the cell's Template check box itself as the renderer component.
 */
package com.braderex.newclient.view.policyengine;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class TemplateTableRenderer implements TableCellRenderer
{
	protected Border noFocusBorder = new EmptyBorder(1,1,1,1);

    public TemplateTableRenderer()
    {
    	super ();
	}

	/**
	* Returns the renderer component for this template.
	*/
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column)
	{
		// The value must be a Template; anything else throws ClassCastException here.
		return (Template)value;
	}
}
