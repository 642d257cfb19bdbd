package com.braderex.common.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from a key to a collection of values.  Subclasses choose the kind of collection through
 * createCollection.  Keys are kept in the order they were first added.
 */
public abstract class CollectionMap
{
	private final Map _map = new LinkedHashMap();

	/**
	 * A new, empty collection of the kind this map holds.
	 */
	public abstract Collection createCollection();

	/**
	 * Adds value to the collection of key.
	 */
	public void add(Object key, Object value)
	{
		Collection values = (Collection) _map.get(key);
		if (values == null)
		{
			values = createCollection();
			_map.put(key, values);
		}
		values.add(value);
	}

	/**
	 * The collection of key; an empty one (not kept) when the key has no values.
	 */
	protected Collection getCollection(Object key)
	{
		Collection values = (Collection) _map.get(key);
		return (values == null) ? createCollection() : values;
	}

	public Set getKeys()
	{
		return _map.keySet();
	}

	public void clear()
	{
		_map.clear();
	}
}
