package com.braderex.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A map from a key to a list of values, in the order they were added.
 */
public class ListMap extends CollectionMap
{
	public ListMap()
	{
	}

	public Collection createCollection()
	{
		return new ArrayList();
	}

	public List get(Object key)
	{
		return (List) getCollection(key);
	}
}
