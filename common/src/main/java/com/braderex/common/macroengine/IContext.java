package com.braderex.common.macroengine;

/**
 * The values a policy expression or macro reads, such as the attributes of the event, device or
 * user at hand.
 */
public interface IContext
{
	/**
	 * @return the value of the named attribute of the given context, or null when it has none.
	 */
	public Object getValue(ContextType contextType, String name);
}
