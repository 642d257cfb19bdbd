/*
 * Wraps one FC port and turns its core model values into display strings for the port tables, with
 * unknown values shown as empty strings. Most getters cast the port to IManagedElement or
 * INetworkPort, so the port given must implement both, or those getters throw ClassCastException.
 */
package com.braderex.common.sanutil;

import com.braderex.common.coremodel.Attribute;
import com.braderex.common.coremodel.FabricAddress;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;

/**
 * The values of one port as the port tables show them (empty strings for what is not known).
 */
public class PortTabData {
	private final IFCPort _port;

	public PortTabData(IFCPort port) {
		_port = port;
	}

	/**
	 * Looks up the named attribute and renders it with toString. A missing attribute gives an
	 * empty string, so the getters built on this never return null.
	 */
	private String attr(String name) {
		Object v = ((IManagedElement) _port).getAttribute(new Attribute(name));
		return v == null ? "" : v.toString();
	}

	/**
	 * Prefers a label that is set and non-null. Otherwise it falls back to the port number as
	 * text, or to an empty string when that is not set either.
	 */
	public String getPortLabel() {
		IManagedElement me = (IManagedElement) _port;
		if (me.isLabelSet() && me.getLabel() != null)
			return me.getLabel();
		INetworkPort np = (INetworkPort) _port;
		return np.isPortNumberSet() ? String.valueOf(np.getPortNumber()) : "";
	}

	public String getName() {
		String name = ((IManagedElement) _port).getName();
		return name == null ? "" : name;
	}

	/** The port number, or -1 when it is not known. */
	public int getPortNumber() {
		INetworkPort np = (INetworkPort) _port;
		return np.isPortNumberSet() ? np.getPortNumber() : -1;
	}

	public String getOsDeviceName() {
		return attr("OsDeviceName");
	}

	public String getSymbolicName() {
		return attr("SymbolicName");
	}

	/**
	 * Unlike the other getters, this passes the WWN through unchanged, without mapping null to an
	 * empty string.
	 */
	public String getPortWWN() {
		return _port.getPortWWN();
	}

	public String getPortFabricID() {
		FabricAddress fa = _port.getFabricAddress();
		return fa == null ? "" : fa.toHexString();
	}

	public String getFabricName() {
		IFabric fabric = _port.getFabric();
		return fabric == null ? "" : fabric.getFabricName();
	}

	public String getMaxFrameSize() {
		return attr("MaxFrameSize");
	}

	/**
	 * Only two states are shown, and they come from isOnline rather than from an attribute.
	 */
	public String getPortState() {
		return isOnline() ? "Online" : "Offline";
	}

	public String getPortType() {
		return attr("PortType");
	}

	public String getActiveFC4Types() {
		return attr("ActiveFC4Types");
	}

	public String getSupportedFC4Type() {
		return attr("SupportedFC4Types");
	}

	/**
	 * A speed of zero or below counts as unknown and shows as empty: 0 gives "" while 2 gives "2".
	 */
	public String getPortSpeed() {
		long speed = ((INetworkPort) _port).getSpeed();
		return speed <= 0 ? "" : String.valueOf(speed);
	}

	public String getSupportedSpeed() {
		long speed = ((INetworkPort) _port).getMaxSpeed();
		return speed <= 0 ? "" : String.valueOf(speed);
	}

	public String getSupportedCOS() {
		return attr("SupportedCOS");
	}

	public boolean isOnline() {
		return ((IManagedElement) _port).isOnline();
	}
}
