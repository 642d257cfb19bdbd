package com.braderex.common.treenodes;

/**
 * A node with a left and a right operand.
 */
public abstract class BinaryNode extends LogicalExpressionNode
{
	private static final long serialVersionUID = 1L;

	protected LogicalExpressionNode _left;
	protected LogicalExpressionNode _right;

	protected BinaryNode(LogicalExpressionNode left, LogicalExpressionNode right)
	{
		if (left == null || right == null)
			throw new IllegalArgumentException("Operand of " + getOperator() + " is null");
		_left = left;
		_right = right;
	}

	public abstract LogicalOperator getOperator();

	/**
	 * Operands that are binary nodes of the other operator are put in parentheses, so the text
	 * keeps the tree's grouping.
	 */
	public String toRuleString()
	{
		return _operand(_left) + " " + getOperator() + " " + _operand(_right);
	}

	public String toString(int level)
	{
		return indent(level) + getOperator() + "\n" + _left.toString(level + 1) + _right.toString(level + 1);
	}

	public Object clone()
	{
		BinaryNode copy = (BinaryNode) super.clone();
		copy._left = (LogicalExpressionNode) _left.clone();
		copy._right = (LogicalExpressionNode) _right.clone();
		return copy;
	}

	private String _operand(LogicalExpressionNode node)
	{
		if (node instanceof BinaryNode && ((BinaryNode) node).getOperator() != getOperator())
			return "(" + node.toRuleString() + ")";
		return node.toRuleString();
	}
}
