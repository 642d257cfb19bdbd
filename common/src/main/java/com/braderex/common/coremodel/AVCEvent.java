/*
 * Holds one change as final fields set only by the constructor: the element's key, the attribute,
 * its value before and after, and a sequence number.
 */
package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * An attribute value change of one managed element.
 */
public class AVCEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private final IKey _key;
	private final IAttribute _attribute;
	private final Object _oldValue;
	private final Object _newValue;
	private final long _sequence;

	public AVCEvent(IKey key, IAttribute attribute, Object oldValue, Object newValue, long sequence) {
		_key = key;
		_attribute = attribute;
		_oldValue = oldValue;
		_newValue = newValue;
		_sequence = sequence;
	}

	public IKey getKey() {
		return _key;
	}

	public IAttribute getAttribute() {
		return _attribute;
	}

	public Object getOldValue() {
		return _oldValue;
	}

	public Object getNewValue() {
		return _newValue;
	}

	public long getSequence() {
		return _sequence;
	}

	/**
	 * Shows only the new value; the old value is left out of the text.
	 */
	public String toString() {
		return "AVCEvent(" + _key + "." + _attribute + " = " + _newValue + ", seq " + _sequence + ")";
	}
}
