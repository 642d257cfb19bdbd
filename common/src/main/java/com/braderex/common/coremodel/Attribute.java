/*
 * Names an attribute; equality and hash use only the name, so it works as a map key.
 */
package com.braderex.common.coremodel;

/**
 * An attribute name; attributes with the same name are equal.
 */
public class Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private final String _name;

	public Attribute(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Matches any IAttribute implementation with the same name, not just this class.
	 */
	public boolean equals(Object o) {
		return o instanceof IAttribute && _name.equals(((IAttribute) o).getName());
	}

	public int hashCode() {
		return _name.hashCode();
	}

	public String toString() {
		return _name;
	}
}
