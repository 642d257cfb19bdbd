package com.braderex.common.policyengine;

import com.braderex.common.datatype.Operator;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.treenodes.RelationalOperatorNode;
import com.braderex.common.util.IPubliclyCloneable;

import java.io.Serializable;

/**
 * One row of a trigger: how it joins the rows above (logical operator), the field, relational
 * operator and value it tests, and the parentheses opened before and closed after it.
 */
public class TriggerPhrase implements IPubliclyCloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	private TriggerType _triggerType;
	private String _subType;
	private TriggerLogicalOperator _triggerLogicalOperator = null;
	private FieldDefinition _fieldDefinition = null;
	private Operator _operator = null;
	private String _operatorString = null;
	private ContextType _contextType = null;
	private int _openParenthCount = 0;
	private int _closeParenthCount = 0;
	private Object _clientData = null;

	/**
	 * A phrase that only names the trigger type and sub type.
	 */
	public TriggerPhrase(TriggerType triggerType, String subType)
	{
		_triggerType = triggerType;
		_subType = subType;
	}

	/**
	 * @param operatorString the text shown for the relational operator.
	 */
	public TriggerPhrase(TriggerType triggerType, String subType, TriggerLogicalOperator logicalOperator,
			FieldDefinition fieldDefinition, Operator operator, String operatorString, ContextType contextType)
	{
		this(triggerType, subType);
		_triggerLogicalOperator = logicalOperator;
		_fieldDefinition = fieldDefinition;
		_operator = operator;
		_operatorString = operatorString;
		_contextType = contextType;
	}

	public TriggerType getTriggerType()
	{
		return _triggerType;
	}

	public String getSubType()
	{
		return _subType;
	}

	public TriggerLogicalOperator getTriggerLogicalOperator()
	{
		return _triggerLogicalOperator;
	}

	public void setTriggerLogicalOperator(TriggerLogicalOperator logicalOperator)
	{
		_triggerLogicalOperator = logicalOperator;
	}

	public FieldDefinition getFieldDefinition()
	{
		return _fieldDefinition;
	}

	public Operator getOperator()
	{
		return _operator;
	}

	public ContextType getContextType()
	{
		return _contextType;
	}

	public int getOpenParenthCount()
	{
		return _openParenthCount;
	}

	public void setOpenParenthCount(int count)
	{
		_openParenthCount = count;
	}

	public int getCloseParenthCount()
	{
		return _closeParenthCount;
	}

	public void setCloseParenthCount(int count)
	{
		_closeParenthCount = count;
	}

	public Object getClientData()
	{
		return _clientData;
	}

	public void setClientData(Object clientData)
	{
		_clientData = clientData;
	}

	/**
	 * A copy with its own parenthesis counts; field definition and client data are shared.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.toString());
		}
	}

	/**
	 * The open parentheses, the field name, operator text and value, then the close parentheses,
	 * for example <code>((Label == "core 1")</code>. Text values are quoted (with \" and \\
	 * escaped) so parentheses inside them are not counted. A phrase without a field shows its
	 * sub type.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _openParenthCount; i++)
			sb.append('(');
		if (_fieldDefinition == null)
		{
			sb.append(_subType);
		}
		else
		{
			sb.append(_fieldDefinition.getName()).append(' ');
			sb.append(_operatorString != null ? _operatorString : String.valueOf(_operator)).append(' ');
			sb.append(quote(_fieldDefinition.getValue()));
		}
		for (int i = 0; i < _closeParenthCount; i++)
			sb.append(')');
		return sb.toString();
	}

	/**
	 * Numbers and booleans as they are, anything else as a quoted string.
	 */
	static String quote(Object value)
	{
		if (value instanceof Number || value instanceof Boolean)
			return value.toString();
		return RelationalOperatorNode.quote(String.valueOf(value));
	}
}
