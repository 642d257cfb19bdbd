package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

/**
 * Always true; the expression of a trigger without conditions.
 */
public class TrueNode extends LogicalExpressionNode
{
	private static final long serialVersionUID = 1L;

	public TrueNode()
	{
	}

	public boolean getValue(IContext context)
	{
		return true;
	}

	public String toRuleString()
	{
		return "TRUE";
	}
}
