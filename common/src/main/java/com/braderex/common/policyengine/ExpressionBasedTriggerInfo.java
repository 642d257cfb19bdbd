package com.braderex.common.policyengine;

import com.braderex.common.treenodes.LogicalExpressionNode;

/**
 * Triggers when an event of the given type makes the expression true.
 */
public class ExpressionBasedTriggerInfo implements ITriggerDetails
{
	private static final long serialVersionUID = 1L;

	private LogicalExpressionNode _expression;
	private int _eventTypeCode;

	public ExpressionBasedTriggerInfo(LogicalExpressionNode expression, int eventTypeCode)
	{
		_expression = expression;
		_eventTypeCode = eventTypeCode;
	}

	public String toString()
	{
		return "event type " + _eventTypeCode + ": " + _expression.toRuleString();
	}
}
