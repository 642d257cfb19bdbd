/*
 * Adapts an ActionCapability's field definitions to a three-column Swing table model that is
 * read-only at the model level. The constructor copies the definition's field list into an array
 * once, so later additions or removals in that list do not reach the table. Each row is one field,
 * and the columns map to NAME, VALUE and DESCRIPTION. getValueAt returns null for out-of-range
 * cells or failed lookups. getCellDataType gives the value column's DataType, which
 * ActionCapabilityTable uses for rendering, editing and row heights.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.datatype.DataType;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.event.FieldDefinition;
import com.braderex.plugsnpeers.plugs.ActionCapability;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ActionCapabilityTableModel 
		extends AbstractTableModel
	
{

	private static final String[] _COLUMN_LABELS = new String[]
	{
		" Parameter",
		" Value",
		" Description",
	};

	private ActionCapability _actionCapability = null;
	
	/**
	 * One entry per row, in the definition's iteration order; its length is the row count.
	 */
	FieldDefinition[] _fieldDefinitions = null;
	public static final int NAME = 0;
	public static final int VALUE = 1;
	public static final int DESCRIPTION = 2;

	ActionCapabilityTableModel( ActionCapability cap )
	{
		_actionCapability = cap;
		// Requires cap and its definition to be non-null; ActionCapabilityPanel checks both before
		// building the table.
		int size = cap.getDefinition().getFieldDefinitions().size();
		_fieldDefinitions = new FieldDefinition[size];
		int i = 0;
		for ( Iterator iter = cap.getDefinition().getFieldDefinitions().iterator(); iter.hasNext(); )
		{
			FieldDefinition fd = (FieldDefinition)iter.next();
			Debug.println( Debug.TEMPORARY, BradeRexCommonConstants.POLICY_TAG, "got field definition for " + fd.getName() );
			_fieldDefinitions[i++] = fd;

		}
	}

	@Override
	public Object getValueAt( int row, int column )
	{
		try
		{
			// Out-of-range rows and columns give null rather than an exception; for example, row 5
			// of a five-field group returns null.
			if ( row < 0 || row >= getRowCount() )
			{
				return null;
			}

			if ( column < 0 || column >= getColumnCount() )
			{
				return null;
			}

			if ( column == NAME )
			{
				return _fieldDefinitions[row].getName();
			}
			else
			if ( column == VALUE )
			{
				return _fieldDefinitions[row].getValue();
			}
			else
			if ( column == DESCRIPTION )
			{
				return _fieldDefinitions[row].getDescription();
			}
		}
		catch ( Exception ex )
		{
			// Any exception from a FieldDefinition getter is logged, and the cell then gets null.
			Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Failed to get value for row " + row + "  column " + column, ex );
		}

		return null;
	}

	@Override
	public int getRowCount()
	{
		return _fieldDefinitions.length;
	}

	@Override
	public int getColumnCount()
	{
		return _COLUMN_LABELS.length;
	}  // end method getColumnCount()


	@Override
	public Class getColumnClass( int columnIndex )
	{
		Debug.printStackTrace( Debug.CRITICAL, DebugTag.DEFAULT_TAG, "who called getColumnClass?" );
		// Name and description report String; every other index, including an out-of-range one,
		// reports JComponent.
		if ( columnIndex == NAME || columnIndex == DESCRIPTION )
		{
			return stringClass == null ? stringClass = classForName( "java.lang.String" ) : stringClass;
		}

		return jComponentClass == null ? jComponentClass = classForName( "javax.swing.JComponent" ) : jComponentClass;
	}  // end getColumnClass

	/**
	 * Returns null for the name and description columns. For any other column it indexes the array
	 * with no range check, so an invalid row throws.
	 */
	public DataType getCellDataType( int row, int col )
	{
		if ( col == NAME || col == DESCRIPTION )
		{
			return null;
		}

		return _fieldDefinitions[row].getDataType();
	}

	/**
	 * Always false; ActionCapabilityTable overrides isCellEditable itself to open column 1.
	 */
	@Override
	public boolean isCellEditable( int row, int column )
	{
		return false;
	}  // end method isCellEditable

	@Override
	public String getColumnName( int columnIndex )
	{
		return _COLUMN_LABELS[columnIndex];
	}  // end method getColumnName


	/**
	 * Gives the column count, three, without needing an instance.
	 */
	public static int staticGetColumnCount()
	{
		return _COLUMN_LABELS.length;
	}

	static Class jComponentClass;

	static Class classForName(String className)
		{
			try
			{
			return Class.forName(className);
			}
			catch(ClassNotFoundException e)
		{
		throw new NoClassDefFoundError(e.getMessage());
			}
			}

	static Class stringClass;
}  // end class ActionCapabilityTableModel
