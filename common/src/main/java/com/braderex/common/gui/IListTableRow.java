package com.braderex.common.gui;

/**
 * A row of a ListTable: one object that gives the value of each column.
 */
public interface IListTableRow
{
	Object getColumnValue(int column);
}
