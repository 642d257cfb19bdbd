package com.braderex.common.sanutil;

import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IKey;

import java.util.UUID;

/**
 * A globally unique id, used as the key of planned devices that are not in the core model.
 */
public class FCGuid implements IKey {
	private static final long serialVersionUID = 1L;
	private final String _guid;

	public FCGuid(String guid) {
		if (guid == null)
			throw new IllegalArgumentException("null guid");
		_guid = guid;
	}

	/** A new random id string (32 hex digits). */
	public static String generateGUIDStr() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** A planned device has no element type. */
	public ElementType getElementType() {
		return null;
	}

	public String getId() {
		return _guid;
	}

	public boolean equals(Object o) {
		return o instanceof FCGuid && ((FCGuid) o)._guid.equals(_guid);
	}

	public int hashCode() {
		return _guid.hashCode();
	}

	public String toString() {
		return _guid;
	}
}
