package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ListTableModel;

/**
 * One column with a blank header, every cell editable, and JCheckBox as the column class.
 */
class TemplateTableModel extends ListTableModel
{
	private static final int _COLUMN_COUNT = 1;

	public static String[] COLUMN_NAMES = new String[_COLUMN_COUNT];
	static
	{
		COLUMN_NAMES[0] = " ";
	}
	TemplateTableModel()
	{
		super(COLUMN_NAMES);
	}

	/** Returns the check box class for each column in this table. */
    static Class checkBoxClass;
    public Class getColumnClass(int columnIndex)
    {
    	// Loaded on first use and then cached.
    	return checkBoxClass == null ? (checkBoxClass = loadClass("javax.swing.JCheckBox")) : checkBoxClass;
    }
	/** Returns true for each cell in this table. */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	static Class loadClass(String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                // Turns a missing class into an Error, so callers need no catch.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
