/*
 * Pairs a domain id with a port number; two instances are equal when both fields match.
 */
package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * A switch port named by domain id and port number.
 */
public class DomainPort implements Serializable {
	private static final long serialVersionUID = 1L;
	private final short _domain;
	private final int _port;

	public DomainPort(short domain, int port) {
		_domain = domain;
		_port = port;
	}

	public short getDomain() {
		return _domain;
	}

	public int getPort() {
		return _port;
	}

	public boolean equals(Object o) {
		return o instanceof DomainPort && ((DomainPort) o)._domain == _domain && ((DomainPort) o)._port == _port;
	}

	public int hashCode() {
		// Domain 2, port 5 hashes to 2053; domain 1, port 1024 and domain 2, port 0 both give
		// 2048, and equals tells them apart.
		return _domain * 1024 + _port;
	}

	public String toString() {
		return _domain + "," + _port;
	}
}
