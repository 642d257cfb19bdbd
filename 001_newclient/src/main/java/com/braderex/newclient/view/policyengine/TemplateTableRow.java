package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.IListTableRow;

class TemplateTableRow implements IListTableRow
{
	private Template _template = null;

	/**
	* constructor for a row showing the given template
	*/
	TemplateTableRow(Template template)
	{
		_template = template;
	}

	public void setTemplate (Template template)
	{
		// Replaces the check box the row shows and edits.
		_template = template;
	}

	public Template getTemplate ()
	{
		return _template;
	}

	/**
	* get the checkbox column value. There is only one column for template row.
	*/
	public Object getColumnValue(int columnIndex)
	{
		// Only column 0 exists; any other index yields null.
		switch (columnIndex)
		{
			case 0:
				return _template;
			default:
				return null;
		}
	}
}
