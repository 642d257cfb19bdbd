package com.braderex.common.policyengine;

/**
 * How a trigger row joins the rows above it. The first row has NO_OP.
 */
public enum TriggerLogicalOperator
{
	NO_OP(""),
	AND("AND"),
	OR("OR"),
	AND_NOT("AND NOT"),
	OR_NOT("OR NOT");

	private final String _text;

	private TriggerLogicalOperator(String text)
	{
		_text = text;
	}

	/**
	 * @return the text shown for the operator, which getTriggerLogicalOperator reads back.
	 */
	public String toString()
	{
		return _text;
	}

	/**
	 * @return the operator shown as the given text, or null.
	 */
	public static TriggerLogicalOperator getTriggerLogicalOperator(String text)
	{
		TriggerLogicalOperator[] operators = values();
		for (int i = 0; i < operators.length; i++)
		{
			if (operators[i]._text.equals(text))
				return operators[i];
		}
		return null;
	}
}
