package com.braderex.common.treenodes;

import com.braderex.common.macroengine.IContext;

import java.io.Serializable;

/**
 * A node of a boolean expression tree. toRuleString gives text that TreeParser.parse reads back
 * into an equal tree.
 */
public abstract class LogicalExpressionNode implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the value of the expression for the given context.
	 */
	public abstract boolean getValue(IContext context);

	public abstract String toRuleString();

	/**
	 * @return the tree, one node a line, indented two spaces a level.
	 */
	public String toString(int level)
	{
		return indent(level) + toRuleString() + "\n";
	}

	public String toString()
	{
		return toRuleString();
	}

	/**
	 * A deep copy.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.toString());
		}
	}

	protected static String indent(int level)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < level; i++)
			sb.append("  ");
		return sb.toString();
	}
}
