package com.braderex.common.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A map from a key to a set of values.
 */
public class SetMap extends CollectionMap
{
	public SetMap()
	{
	}

	public Collection createCollection()
	{
		return new LinkedHashSet();
	}

	public Set get(Object key)
	{
		return (Set) getCollection(key);
	}
}
