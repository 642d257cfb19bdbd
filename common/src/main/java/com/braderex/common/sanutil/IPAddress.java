/*
 * Parses dotted IPv4 text into an immutable value whose ordering, equality and hash all come from
 * the packed 32-bit number. toString gives back the trimmed text as it was given.
 */
package com.braderex.common.sanutil;

import java.io.Serializable;

/**
 * A dotted IPv4 address that sorts numerically.
 */
public final class IPAddress implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	private final String _text;
	private final long _value;

	private IPAddress(String text, long value) {
		_text = text;
		_value = value;
	}

	/** Parses "a.b.c.d"; text that is not such an address gives null. */
	public static IPAddress valueOf(String text) {
		if (text == null)
			return null;
		String[] parts = text.trim().split("\\.");
		if (parts.length != 4)
			return null;
		long value = 0;
		try {
			for (int i = 0; i < 4; i++) {
				int b = Integer.parseInt(parts[i]);
				if (b < 0 || b > 255)
					return null;
				value = value * 256 + b;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
		return new IPAddress(text.trim(), value);
	}

	public int compareTo(Object o) {
		long other = ((IPAddress) o)._value;
		return _value < other ? -1 : _value == other ? 0 : 1;
	}

	public boolean equals(Object o) {
		return o instanceof IPAddress && ((IPAddress) o)._value == _value;
	}

	public int hashCode() {
		return (int) (_value ^ (_value >>> 32));
	}

	public String toString() {
		return _text;
	}
}
