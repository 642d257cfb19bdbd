package com.braderex.common.event;

import java.io.Serializable;

/**
 * A named value carried by an Event, e.g. "Source", "IP" or "Key" (the key of the device the
 * event is about).
 */
public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String NAME;
	public final Object VALUE;

	public Field(String name, Object value) {
		NAME = name;
		VALUE = value;
	}

	public String toString() {
		return NAME + "=" + VALUE;
	}
}
