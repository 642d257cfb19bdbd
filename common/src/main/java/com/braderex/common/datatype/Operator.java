/*
 * Fixes six relational operators for policy trigger conditions, with codes 1 to 6 and each
 * operator's symbol passed to AbstractEnumeration as its name.
 */
package com.braderex.common.datatype;

import com.braderex.common.util.AbstractEnumeration;

/**
 * A relational operator of a policy trigger condition.
 */
public class Operator extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;
	public static final Operator EQ = new Operator(1, "=");
	public static final Operator NE = new Operator(2, "!=");
	public static final Operator LT = new Operator(3, "<");
	public static final Operator LE = new Operator(4, "<=");
	public static final Operator GT = new Operator(5, ">");
	public static final Operator GE = new Operator(6, ">=");

	/**
	 * Private, so these six are the only operators.
	 */
	private Operator(int code, String symbol) {
		super(code, symbol);
	}
}
