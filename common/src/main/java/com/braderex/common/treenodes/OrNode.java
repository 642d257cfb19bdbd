package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

/**
 * True when either operand is; the right one is not evaluated when the left one is true.
 */
public class OrNode extends BinaryNode
{
	private static final long serialVersionUID = 1L;

	public OrNode(LogicalExpressionNode left, LogicalExpressionNode right)
	{
		super(left, right);
	}

	public LogicalOperator getOperator()
	{
		return LogicalOperator.OR;
	}

	public boolean getValue(IContext context)
	{
		return _left.getValue(context) || _right.getValue(context);
	}
}
