package com.braderex.common.coremodel;

/**
 * A key made of an element type and an id; its string form is "TYPE:id" (see MEService.stringToKey).
 */
public class Key implements IKey {
	private static final long serialVersionUID = 1L;
	private final ElementType _type;
	private final String _id;

	public Key(ElementType type, String id) {
		if (type == null || id == null)
			throw new IllegalArgumentException("type and id are required");
		_type = type;
		_id = id;
	}

	public ElementType getElementType() {
		return _type;
	}

	public String getId() {
		return _id;
	}

	public boolean equals(Object o) {
		if (!(o instanceof IKey))
			return false;
		IKey k = (IKey) o;
		return _type.equals(k.getElementType()) && _id.equals(k.getId());
	}

	public int hashCode() {
		return _type.hashCode() * 31 + _id.hashCode();
	}

	public String toString() {
		return _type.getName() + ":" + _id;
	}
}
