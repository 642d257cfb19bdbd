/*
 * Stores string properties by name in a LinkedHashMap that keeps first-insertion order.
 * Writability is tracked apart in a set of names, so a name can be marked writable before it has a
 * value, or without one.
 */
package com.braderex.common.sanutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Properties in the order they were first set.
 */
public class PropertyCollection implements IPropertyCollection, Serializable {
	private static final long serialVersionUID = 1L;
	private LinkedHashMap _values = new LinkedHashMap();
	private HashSet _writable = new HashSet();

	public PropertyCollection() {
	}

	public List getPropertyNames() {
		// Returns a fresh list, so callers may change it without touching the map. Setting a name
		// again keeps its first position.
		return new ArrayList(_values.keySet());
	}

	public String getPropertyValue(String name) {
		return (String) _values.get(name);
	}

	public void setPropertyValue(String name, String value) {
		_values.put(name, value);
	}

	public boolean isWritable(String name) {
		return _writable.contains(name);
	}

	public void setWritable(String name, boolean writable) {
		if (writable)
			_writable.add(name);
		else
			_writable.remove(name);
	}

	public Object clone() {
		try {
			// super.clone would share both containers, so each is replaced with its own copy.
			PropertyCollection c = (PropertyCollection) super.clone();
			c._values = new LinkedHashMap(_values);
			c._writable = new HashSet(_writable);
			return c;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/** Two collections are equal when they hold the same values. */
	public boolean equals(Object o) {
		// Writability plays no part here or in hashCode, so collections differing only in writable
		// names are equal.
		return o instanceof PropertyCollection && ((PropertyCollection) o)._values.equals(_values);
	}

	public int hashCode() {
		return _values.hashCode();
	}

	public String toString() {
		return _values.toString();
	}
}
