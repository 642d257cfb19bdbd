package com.braderex.common.coremodeladapter;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A device of the current view: its managed element, type, properties, ports and vertex.
 */
public class ManagedDevice {
	private final IManagedElement _element;
	private final int _deviceType;
	private final IPropertyCollection _properties;
	private final Collection _ports;
	private final boolean _excluded;
	private final boolean _online;
	private Vertex _vertex;
	private Object _mappedLoopKey;

	ManagedDevice(IManagedElement element, int deviceType, IPropertyCollection properties, Collection ports, boolean excluded) {
		_element = element;
		_deviceType = deviceType;
		_properties = properties;
		_ports = ports;
		_excluded = excluded;
		_online = element.isOnline();
	}

	public IKey getManagedDeviceKey() {
		return _element.getKey();
	}

	public IManagedElement getManagedElement() {
		return _element;
	}

	public int getDeviceType() {
		return _deviceType;
	}

	public IPropertyCollection getPropertyCollection() {
		return _properties;
	}

	/** The device's IFCPorts. */
	public Collection getManagedDevicePorts() {
		return new ArrayList(_ports);
	}

	public boolean isMultiportDevice() {
		return _ports.size() > 1;
	}

	/** The device's vertex in the graph, or null. */
	public Vertex getManagedDeviceVertex() {
		return _vertex;
	}

	void setManagedDeviceVertex(Vertex vertex) {
		_vertex = vertex;
	}

	public int getManagedDeviceConnectionCount() {
		return _vertex == null ? 0 : _vertex.getConnectionCount();
	}

	public boolean isManagedDeviceLeafNode() {
		return _vertex != null && !_vertex.isGroupVertex();
	}

	/** Switches have per-port performance graphs. */
	public boolean isManagedDevicePerformanceGraphType() {
		return _deviceType == DeviceTypes.SWITCH;
	}

	/** A fabric that the current view leaves out. */
	public boolean isDeviceExcluded() {
		return _excluded;
	}

	/** Whether the device was online when this device list was made. */
	public boolean isOnline() {
		return _online;
	}

	/** For a hub, the key of the loop mapped to it; otherwise null. */
	public Object getLoopKeyForHub() {
		return _mappedLoopKey;
	}

	public boolean isHubMappedToLoop() {
		return _mappedLoopKey != null;
	}

	void setMappedLoopKey(Object loopKey) {
		_mappedLoopKey = loopKey;
	}

	public String toString() {
		return _element.toString();
	}
}
