package com.braderex.common.treenodes;

import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.Operator;
import com.braderex.common.macroengine.ContextType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which relational operators each data type supports: INTEGER all six, every other type only
 * EQ and NE.
 */
public class SupportedTypesAndOperators
{
	private static final Operator[] _OPERATORS =
		{ Operator.EQ, Operator.NE, Operator.LT, Operator.LE, Operator.GT, Operator.GE };

	private static final String[] _SYMBOLS = { "=", "!=", "<", "<=", ">", ">=" };

	private static final List _ALL = Collections.unmodifiableList(Arrays.asList(_OPERATORS));

	private static final List _EQUALITY = Collections.unmodifiableList(Arrays.asList(new Operator[] { Operator.EQ, Operator.NE }));

	private SupportedTypesAndOperators()
	{
	}

	/**
	 * @return the Operator objects the type supports, in menu order.
	 */
	public static List getOperators(DataType dataType)
	{
		return (dataType == DataType.INTEGER) ? _ALL : _EQUALITY;
	}

	/**
	 * @return a node comparing the context attribute with the value.
	 * @throws IllegalArgumentException when the type does not support the operator.
	 */
	public static LogicalExpressionNode getRelationalOperatorNode(Operator operator, String fieldName,
			ContextType contextType, DataType dataType, Object value)
	{
		if (!getOperators(dataType).contains(operator))
			throw new IllegalArgumentException("Operator " + operator + " is not supported for " + dataType);
		return new RelationalOperatorNode(operator, fieldName, contextType, dataType, value);
	}

	/**
	 * @return the rule text symbol of the operator, or null.
	 */
	public static String getSymbol(Operator operator)
	{
		for (int i = 0; i < _OPERATORS.length; i++)
		{
			if (_OPERATORS[i] == operator)
				return _SYMBOLS[i];
		}
		return null;
	}

	/**
	 * @return the operator written as the symbol, or null.
	 */
	public static Operator getOperator(String symbol)
	{
		for (int i = 0; i < _SYMBOLS.length; i++)
		{
			if (_SYMBOLS[i].equals(symbol))
				return _OPERATORS[i];
		}
		return null;
	}
}
