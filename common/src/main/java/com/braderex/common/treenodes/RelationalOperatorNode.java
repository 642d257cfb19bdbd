package com.braderex.common.treenodes;

import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.Operator;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.macroengine.IContext;

/**
 * Compares a context attribute with a value. INTEGER attributes compare as numbers, BOOLEAN ones
 * as booleans, and all others by their text (ordering operators compare the text
 * lexicographically). A missing attribute equals only a missing value and is not ordered.
 */
public class RelationalOperatorNode extends LogicalExpressionNode
{
	private static final long serialVersionUID = 1L;

	private Operator _operator;
	private String _fieldName;
	private ContextType _contextType;
	private DataType _dataType;
	private Object _value;

	public RelationalOperatorNode(Operator operator, String fieldName, ContextType contextType,
			DataType dataType, Object value)
	{
		if (SupportedTypesAndOperators.getSymbol(operator) == null)
			throw new IllegalArgumentException("Unsupported operator: " + operator);
		_operator = operator;
		_fieldName = fieldName;
		_contextType = contextType;
		_dataType = dataType;
		_value = value;
	}

	public boolean getValue(IContext context)
	{
		Object actual = context.getValue(_contextType, _fieldName);
		if (actual == null || _value == null)
		{
			boolean same = (actual == null) && (_value == null);
			if (_operator == Operator.EQ)
				return same;
			if (_operator == Operator.NE)
				return !same;
			return false;
		}

		int comparison;
		if (_dataType == DataType.INTEGER)
		{
			Long a = _toLong(actual);
			Long b = _toLong(_value);
			if (a == null || b == null)
				return _operator == Operator.NE;
			comparison = a.compareTo(b);
		}
		else if (_dataType == DataType.BOOLEAN)
		{
			comparison = Boolean.valueOf(actual.toString()).compareTo(Boolean.valueOf(_value.toString()));
		}
		else
		{
			comparison = actual.equals(_value) ? 0 : actual.toString().compareTo(_value.toString());
		}

		if (_operator == Operator.EQ)
			return comparison == 0;
		if (_operator == Operator.NE)
			return comparison != 0;
		if (_operator == Operator.LT)
			return comparison < 0;
		if (_operator == Operator.LE)
			return comparison <= 0;
		if (_operator == Operator.GT)
			return comparison > 0;
		return comparison >= 0;
	}

	/**
	 * <code>${CONTEXT field} op value</code>, or <code>${field} op value</code> without a context;
	 * text values are quoted and a missing value is NULL.
	 */
	public String toRuleString()
	{
		StringBuffer sb = new StringBuffer("${");
		if (_contextType != null)
			sb.append(_contextType.getMacroName()).append(' ');
		sb.append(_fieldName).append("} ");
		sb.append(SupportedTypesAndOperators.getSymbol(_operator)).append(' ');
		if (_value == null)
			sb.append("NULL");
		else if (_dataType == DataType.INTEGER || _dataType == DataType.BOOLEAN)
			sb.append(_value);
		else
			sb.append(quote(String.valueOf(_value)));
		return sb.toString();
	}

	/**
	 * The text in double quotes, with " and \ escaped by a backslash.
	 */
	public static String quote(String text)
	{
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static Long _toLong(Object value)
	{
		if (value instanceof Number)
			return Long.valueOf(((Number) value).longValue());
		try
		{
			return Long.valueOf(value.toString().trim());
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}
}
