package com.braderex.common.util;

import java.util.Comparator;

/**
 * Orders objects by their string form, ignoring case first and then by case, so that only equal
 * strings compare equal.
 */
public class StringComparator implements Comparator
{
	public StringComparator()
	{
	}

	public int compare(Object a, Object b)
	{
		String s1 = String.valueOf(a);
		String s2 = String.valueOf(b);
		int result = s1.compareToIgnoreCase(s2);
		return (result != 0) ? result : s1.compareTo(s2);
	}
}
