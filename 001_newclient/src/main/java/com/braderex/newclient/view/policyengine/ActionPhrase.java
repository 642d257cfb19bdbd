/*
 * Holds one action's type, subtype, optional FieldDefinitionGroup and display index, and renders
 * them as a one-line summary for the action list. The context type stays EVENT, since no setter
 * changes it. toString prints the index and the type. It adds the subtype only when it differs
 * from both the type and the first field's name, then the first field's name and value. Fields
 * after the first are not shown.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.datatype.DataType;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.macroengine.ContextType;

public class ActionPhrase
  
{
	private String _type = null;
	private FieldDefinitionGroup _fieldDefinitionGroup = null;
	private ContextType _contextType = ContextType.EVENT;
	private String _subType;
	/**
	 * Leading number in toString; ActionTableUtil.resetIndices renumbers it from 1.
	 */
	private int _index = 0;

	public ActionPhrase( String type , String subType )
	{
		_type = type;
		_subType = subType;
	}

	public ActionPhrase( String type , String subType, FieldDefinitionGroup fieldDefinitionGroup )
	{
		_type = type;
		_subType = subType;
		_fieldDefinitionGroup = fieldDefinitionGroup;
	}

	public String getType()
	{
		return _type;
	}  // end getType

	public String getSubType()
	{
		return _subType;
	}  // end getSubType

	public void setIndex( int index )
	{
		this._index = index;
	}

	public int getIndex()
	{
		return this._index;
	}

	public ContextType getContextType()
	{
		return _contextType;
	}  // end getContextType()


	public FieldDefinitionGroup getFieldDefinitionGroup()
	{
		return _fieldDefinitionGroup;
	}

	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append( _index + ".  " );
		strBuffer.append( getType() + " " );

		// With no group or no fields the text stops after the index and type, for example "2.
		// Backup ".
		if ( _fieldDefinitionGroup == null || _fieldDefinitionGroup.getFieldCount() <= 0 )
		{
			return strBuffer.toString();
		}

		FieldDefinition fieldDefinition = _fieldDefinitionGroup.getFieldDefinition( 0 );
		String name = fieldDefinition.getName();

		boolean firstEntry = true;
		// For example, type "Notify", subtype "Email" and a first field "Address" holding "ops" at
		// index 1 give "1.  Notify Email - Address: ops".
		if ( !getSubType().equals( getType() ) && ! getSubType().equals(name))
		{
			strBuffer.append( getSubType() );
		}

		strBuffer.append( " - " );
		strBuffer.append( fieldDefinition.getName() ).append( ": " );

		// String arrays are joined with ", ", so {accounting, engineering} gives "accounting,
		// engineering"; a null array or a null value adds nothing after the colon.
		if ( fieldDefinition.getDataType() == DataType.STRING_ARRAY )
		{
			String[] strArray = (String[]) fieldDefinition.getValue();
			firstEntry = true;
			if ( strArray != null )
			{
				for ( int i = 0; i < strArray.length; i++ )
				{
					if ( firstEntry == false )
					{
						strBuffer.append( ", " );
					}
					else
					{
						firstEntry = false;
					}

					strBuffer.append( strArray[i] );
				}
			}
		}
		else
		{
			Object value = fieldDefinition.getValue();
			if ( value != null )
			{
				strBuffer.append( value.toString() );
			}
		}

		return strBuffer.toString();
	}
}  // end class ActionPhrase
