package com.braderex.common.coremodel;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IP address given as a literal or a host name, resolved when it is made.
 */
public class IPAddress implements Serializable, Cloneable, Comparable {
	private static final long serialVersionUID = 1L;
	private final String _given;
	private final InetAddress _address;

	public IPAddress(String address) throws UnknownHostException {
		if (address == null)
			throw new UnknownHostException("null");
		_given = address.trim();
		_address = InetAddress.getByName(_given);
	}

	public String getHostAddress() {
		return _address.getHostAddress();
	}

	/** The name given, or for a literal the address itself. */
	public String getHostName() {
		return isDNSAddress() ? _given : _address.getHostAddress();
	}

	/** True if this address was given as a host name rather than a numeric literal. */
	public boolean isDNSAddress() {
		return !_given.equals(_address.getHostAddress()) && !isLiteral(_given);
	}

	private static boolean isLiteral(String s) {
		return s.matches("[0-9.]+") || s.indexOf(':') >= 0;
	}

	public int compareTo(IPAddress other) {
		byte[] a = _address.getAddress();
		byte[] b = other._address.getAddress();
		if (a.length != b.length)
			return a.length - b.length;
		for (int i = 0; i < a.length; i++) {
			int d = (a[i] & 0xff) - (b[i] & 0xff);
			if (d != 0)
				return d;
		}
		return 0;
	}

	public int compareTo(Object o) {
		return compareTo((IPAddress) o);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	public boolean equals(Object o) {
		return o instanceof IPAddress && ((IPAddress) o)._address.equals(_address);
	}

	public int hashCode() {
		return _address.hashCode();
	}

	public String toString() {
		return _given;
	}
}
