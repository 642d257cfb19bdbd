/*
 * Base of the one-operand nodes: the constructor refuses a null operand, and clone replaces the
 * field reference copied by super.clone with a clone of the child, so a copy shares no subtree
 * with its source.
 */
package com.braderex.common.treenodes;

/**
 * A node with one operand.
 */
public abstract class UnaryNode extends LogicalExpressionNode
{
	private static final long serialVersionUID = 1L;

	protected LogicalExpressionNode _child;

	protected UnaryNode(LogicalExpressionNode child)
	{
		if (child == null)
			throw new IllegalArgumentException("Operand is null");
		_child = child;
	}

	public LogicalExpressionNode getChild()
	{
		return _child;
	}

	public Object clone()
	{
		UnaryNode copy = (UnaryNode) super.clone();
		copy._child = (LogicalExpressionNode) _child.clone();
		return copy;
	}
}
