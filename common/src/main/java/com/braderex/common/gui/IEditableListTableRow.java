package com.braderex.common.gui;

/**
 * A ListTable row whose cells can be edited.
 */
public interface IEditableListTableRow extends IListTableRow
{
	boolean isColumnEditable(int column);

	void setColumnValue(Object value, int column);
}
