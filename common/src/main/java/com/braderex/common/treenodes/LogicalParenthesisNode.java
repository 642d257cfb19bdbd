/*
 * Keeps a pair of parentheses from the rule text as a node of its own: evaluation passes straight
 * to the child, while toRuleString writes the parentheses back and the tree dump shows them as
 * "()".
 */
package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

/**
 * An operand in parentheses; it has the operand's value.
 */
public class LogicalParenthesisNode extends UnaryNode
{
	private static final long serialVersionUID = 1L;

	public LogicalParenthesisNode(LogicalExpressionNode child)
	{
		super(child);
	}

	public boolean getValue(IContext context)
	{
		return _child.getValue(context);
	}

	public String toRuleString()
	{
		return "(" + _child.toRuleString() + ")";
	}

	public String toString(int level)
	{
		return indent(level) + "()\n" + _child.toString(level + 1);
	}
}
