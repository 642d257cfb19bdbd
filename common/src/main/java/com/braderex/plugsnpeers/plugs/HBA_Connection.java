/*
 * Describes one adapter with values fixed at construction; only the active flag can change
 * afterwards, through setActive.
 */
package com.braderex.plugsnpeers.plugs;

import java.io.Serializable;

/**
 * A host bus adapter of the server, usable for in-band discovery when active.
 */
public class HBA_Connection implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int _number;
	private String _manufacturer;
	private String _nodeWWN;
	private String _portWWN;
	private String _hbaName;
	private String _driverVersion;
	/**
	 * Set by the constructor and then only by setActive, so a changed flag travels with the object
	 * when it is serialized.
	 */
	private boolean _active;

	public HBA_Connection(int number, String manufacturer, String nodeWWN, String portWWN, String hbaName,
		String driverVersion, boolean active) {
		_number = number;
		_manufacturer = manufacturer;
		_nodeWWN = nodeWWN;
		_portWWN = portWWN;
		_hbaName = hbaName;
		_driverVersion = driverVersion;
		_active = active;
	}

	public int getNumber() {
		return _number;
	}

	public String getManufacturer() {
		return _manufacturer;
	}

	public String getNodeWWN() {
		return _nodeWWN;
	}

	public String getPortWWN() {
		return _portWWN;
	}

	public String getHbaName() {
		return _hbaName;
	}

	public String getDriverVersion() {
		return _driverVersion;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}
}
