package com.braderex.common.util;

import java.util.Comparator;
import java.util.List;

/**
 * Orders objects by their position in a list.  Objects not in the list come after those in it,
 * ordered by their string form.
 */
public class ListBackedComparator implements Comparator
{
	private final List _order;

	public ListBackedComparator(List order)
	{
		_order = order;
	}

	public int compare(Object a, Object b)
	{
		int i1 = _order.indexOf(a);
		int i2 = _order.indexOf(b);
		if (i1 == -1 && i2 == -1)
		{
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
		if (i1 == -1)
		{
			return 1;
		}
		if (i2 == -1)
		{
			return -1;
		}
		return i1 - i2;
	}
}
