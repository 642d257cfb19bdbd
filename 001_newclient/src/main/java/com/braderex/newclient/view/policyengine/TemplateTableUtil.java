/*
 * Builds a single-column ListTable with no header whose cells are Template check boxes, drawn and
 * edited through the Template renderer and editor.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ListTable;

import javax.swing.ListSelectionModel;

public class TemplateTableUtil
{
	private static int[] _TEMPLATE_MIN_WIDTHS = {300};

	/**
	* template panel preferred widths
	*/
	private static int[] _TEMPLATE_PREF_WIDTHS = {300};

	/**
	* template panel max widths
	*/
	private static int[] _TEMPLATE_MAX_WIDTHS = {300};

	public static String[] TEMPLATES = {"Performance", "Operating Status Change", "Zoning Configuration", "SAN Plan Evaluation", "Event History"};
	/**
	* create a single-column table of templates
	*/
	public static ListTable getTemplateTable ()
	{
		ListTable templateTable = null;
		//
		// create the table model and table component
		//
		TemplateTableModel templateTableModel = new TemplateTableModel();
		templateTable = new ListTable(templateTableModel);
		//
		// prepare the table
		//

		templateTable.setTableHeader (null);
		templateTable.setShowVerticalLines (false);
		templateTable.setShowHorizontalLines (false);
		// Only one row can be selected at a time, and grid lines are hidden so the rows look like
		// a plain check box list.
		templateTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// Minimum, preferred and maximum widths are all 300, so the single column stays at a fixed
		// width.
		templateTable.setColumnSizes(_TEMPLATE_PREF_WIDTHS, _TEMPLATE_MIN_WIDTHS,
			_TEMPLATE_MAX_WIDTHS);

		// Both the renderer and the editor hand back the Template stored in the cell, so each row
		// shows and edits its own check box component.
		templateTable.getColumnModel ().getColumn (0).setCellRenderer (new TemplateTableRenderer ());
		templateTable.getColumnModel ().getColumn (0).setCellEditor (new TemplateTableEditor ());

		return templateTable;
	}
}
