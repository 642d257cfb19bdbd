/*
 * Wraps one zone-member value whose runtime class gives its kind. Each constructor stores a WWN
 * string, a DomainPort or a FabricAddress, the is... checks test that class, and each getter
 * returns null for the other kinds.
 */
package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * A zone member given by port WWN, domain/port or fabric address.
 */
public class ZoneMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Object _value;

	public ZoneMember(String wwn) {
		_value = wwn;
	}

	public ZoneMember(DomainPort domainPort) {
		_value = domainPort;
	}

	public ZoneMember(FabricAddress fabricAddress) {
		_value = fabricAddress;
	}

	public boolean isWWN() {
		return _value instanceof String;
	}

	public boolean isDomainPort() {
		return _value instanceof DomainPort;
	}

	public boolean isFabricAddress() {
		return _value instanceof FabricAddress;
	}

	public String getWWN() {
		return isWWN() ? (String) _value : null;
	}

	public DomainPort getDomainPort() {
		return isDomainPort() ? (DomainPort) _value : null;
	}

	public FabricAddress getFabricAddress() {
		return isFabricAddress() ? (FabricAddress) _value : null;
	}

	/** WWNs compare without regard to case. */
	public boolean equals(Object o) {
		if (!(o instanceof ZoneMember))
			return false;
		Object v = ((ZoneMember) o)._value;
		// A WWN member only equals another WWN member, whatever the letter case; members made from
		// "aa:bb" and "AA:BB" are equal.
		if (isWWN())
			return v instanceof String && ((String) v).equalsIgnoreCase((String) _value);
		return _value.equals(v);
	}

	public int hashCode() {
		// Upper-casing keeps the hash in step with the case-blind equals for WWNs.
		return isWWN() ? ((String) _value).toUpperCase().hashCode() : _value.hashCode();
	}

	public String toString() {
		return String.valueOf(_value);
	}
}
