package com.braderex.common.util;

/**
 * A value of a fixed set of named values (an enumeration), e.g. a data type's operators.
 */
public interface IEnumeration extends Cloneable
{
	/**
	 * The value of the same enumeration whose name is name; null when there is none.
	 */
	IEnumeration getEnumeration(String name);

	Object clone();
}
