package com.braderex.common.sanmgr.data;

import com.braderex.common.gui.IListTableRow;

import java.io.Serializable;

/**
 * A host that the server forwards SNMP traps to.  As a table row its columns are description,
 * address and port; two recipients with the same address and port are equal.
 */
public class TrapRecipient implements Serializable, Cloneable, IListTableRow {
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

	public Object getColumnValue(int column) {
		switch (column) {
		case 0:
			return _description;
		case 1:
			return _address;
		case 2:
			return Integer.valueOf(_port);
		default:
			return null;
		}
	}

	public boolean equals(Object other) {
		return other instanceof TrapRecipient && ((TrapRecipient) other)._port == _port
			&& String.valueOf(_address).equals(String.valueOf(((TrapRecipient) other)._address));
	}

	public int hashCode() {
		return String.valueOf(_address).hashCode() * 31 + _port;
	}

	public Object clone() {
		return new TrapRecipient(_address, _port, _description, _active);
	}
}
