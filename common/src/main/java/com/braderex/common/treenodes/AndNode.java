package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

/**
 * True when both operands are; the right one is not evaluated when the left one is false.
 */
public class AndNode extends BinaryNode
{
	private static final long serialVersionUID = 1L;

	public AndNode(LogicalExpressionNode left, LogicalExpressionNode right)
	{
		super(left, right);
	}

	public LogicalOperator getOperator()
	{
		return LogicalOperator.AND;
	}

	public boolean getValue(IContext context)
	{
		return _left.getValue(context) && _right.getValue(context);
	}
}
