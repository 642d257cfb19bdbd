package com.braderex.common.planning;

/**
 * Holds named property values of any type.
 */
public interface IPropertyContainer
{
	/**
	 * @return the value stored under the name, or null.
	 */
	public Object getProperty(String name);

	/**
	 * Stores the value under the name; a null value removes the property.
	 */
	public void setProperty(String name, Object value);
}
