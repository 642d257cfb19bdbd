/*
 * Holds the three parts as shorts, but text, equality and hash all use only the low 8 bits of each
 * part.
 */
package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * A 24-bit FC address: domain, area and port.
 */
public class FabricAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private final short _domain;
	private final short _area;
	private final short _port;

	public FabricAddress(short domain, short area, short port) {
		_domain = domain;
		_area = area;
		_port = port;
	}

	public short getDomain() {
		return _domain;
	}

	public short getPort() {
		return _port;
	}

	/** Six hex digits, e.g. "0A1B00". */
	public String toHexString() {
		// Masking stops negative shorts printing as long hex; domain 1, area 2, port 255 gives
		// "0102FF".
		return String.format("%02X%02X%02X", _domain & 0xff, _area & 0xff, _port & 0xff);
	}

	public boolean equals(Object o) {
		// Compared by hex text, so domain 266 equals domain 10, since both print as "0A".
		return o instanceof FabricAddress && ((FabricAddress) o).toHexString().equals(toHexString());
	}

	public int hashCode() {
		return toHexString().hashCode();
	}

	public String toString() {
		return toHexString();
	}
}
