package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * One change of the core model. ADDED and CHANGED carry the element's full state; REMOVED carries
 * the element as it was (or null) and its key; REFRESHED (no element) says the whole model was
 * replaced. The sequence number orders changes against mementos.
 */
public class CoreModelEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ADDED = 1;
	public static final int CHANGED = 2;
	public static final int REMOVED = 3;
	public static final int REFRESHED = 4;

	private final int _type;
	private final IKey _key;
	private final IManagedElement _element;
	private final long _sequence;

	public CoreModelEvent(int type, IKey key, IManagedElement element, long sequence) {
		_type = type;
		_key = key;
		_element = element;
		_sequence = sequence;
	}

	public int getEventType() {
		return _type;
	}

	public IKey getKey() {
		return _key;
	}

	public IManagedElement getManagedElement() {
		return _element;
	}

	public long getSequence() {
		return _sequence;
	}

	public String toString() {
		return "CoreModelEvent(" + _type + ", " + _key + ", seq " + _sequence + ")";
	}
}
