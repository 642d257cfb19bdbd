package com.braderex.common.sanmgr.data;

import java.io.Serializable;

/**
 * A host that the server forwards SNMP traps to.
 */
public class TrapRecipient implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String _address;
	private int _port;
	private String _description;
	private boolean _active;

	public TrapRecipient(String address, int port, String description, boolean active) {
		_address = address;
		_port = port;
		_description = description;
		_active = active;
	}

	public String getAddress() {
		return _address;
	}

	public int getPort() {
		return _port;
	}

	public String getDescription() {
		return _description;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	public Object clone() {
		return new TrapRecipient(_address, _port, _description, _active);
	}
}
