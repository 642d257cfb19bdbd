package com.braderex.common.coremodeladapter;

import java.util.EventObject;

/**
 * A change of a device (or of the device lists) for the map, tree and list controllers. Types:
 * 1 offline, 2 online, 4 properties changed, 5 devices or connections changed (graph rebuilt),
 * 7 device removed, 9/10 in-band online/offline, 11/12 out-of-band online/offline, 26 connection
 * state changed, 31 device lists reset (new model or view), 32 port properties changed (key of the
 * port); types above 100 are client state changes (e.g. 102 selection) passed on unchanged.
 */
public class DeviceEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	public static final int OFFLINE = 1;
	public static final int ONLINE = 2;
	public static final int PROPERTIES_CHANGED = 4;
	public static final int DEVICES_CHANGED = 5;
	public static final int DEVICE_REMOVED = 7;
	public static final int INBAND_ONLINE = 9;
	public static final int INBAND_OFFLINE = 10;
	public static final int OUTOFBAND_ONLINE = 11;
	public static final int OUTOFBAND_OFFLINE = 12;
	public static final int CONNECTIONS_CHANGED = 26;
	public static final int RESET = 31;
	public static final int PORT_PROPERTIES_CHANGED = 32;

	private final int _type;
	private final Object _key;

	public DeviceEvent(Object source, int type, Object deviceKey) {
		super(source);
		_type = type;
		_key = deviceKey;
	}

	public int getEventType() {
		return _type;
	}

	/** The key of the device (or port) concerned; null for events about all devices. */
	public Object getEventDeviceKey() {
		return _key;
	}

	public String toString() {
		return "DeviceEvent(" + _type + ", " + _key + ")";
	}
}
