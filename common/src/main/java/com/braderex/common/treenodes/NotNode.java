package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

/**
 * The negation of its operand.
 */
public class NotNode extends UnaryNode
{
	private static final long serialVersionUID = 1L;

	public NotNode(LogicalExpressionNode child)
	{
		super(child);
	}

	public boolean getValue(IContext context)
	{
		return !_child.getValue(context);
	}

	/**
	 * A binary operand is put in parentheses, since NOT binds tighter than AND and OR.
	 */
	public String toRuleString()
	{
		if (_child instanceof BinaryNode)
			return "NOT (" + _child.toRuleString() + ")";
		return "NOT " + _child.toRuleString();
	}

	public String toString(int level)
	{
		return indent(level) + "NOT\n" + _child.toString(level + 1);
	}
}
