package com.braderex.common.coremodeladapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The managed devices of the current view by key.
 */
public class ManagedDeviceList {
	private final LinkedHashMap _devices = new LinkedHashMap();

	void add(ManagedDevice device) {
		_devices.put(device.getManagedDeviceKey(), device);
	}

	public ManagedDevice getManagedDevice(Object key) {
		return key == null ? null : (ManagedDevice) _devices.get(key);
	}

	/** The keys (IKeys) of all devices; a copy, synchronized for iteration. */
	public Set getManagedDeviceKeys() {
		return Collections.synchronizedSet(new LinkedHashSet(_devices.keySet()));
	}

	public List getManagedDeviceKeysOfType(int deviceType) {
		List result = new ArrayList();
		for (Iterator it = _devices.values().iterator(); it.hasNext();) {
			ManagedDevice md = (ManagedDevice) it.next();
			if (md.getDeviceType() == deviceType)
				result.add(md.getManagedDeviceKey());
		}
		return result;
	}

	/** The number of ports of the devices that are shown as vertices. */
	public int getAllPortCount() {
		int count = 0;
		for (Iterator it = _devices.values().iterator(); it.hasNext();) {
			ManagedDevice md = (ManagedDevice) it.next();
			if (md.isManagedDeviceLeafNode())
				count += md.getManagedDevicePorts().size();
		}
		return count;
	}

	/** Devices that discovery no longer sees (offline). */
	public int getNumberOfStaleDevices() {
		int count = 0;
		for (Iterator it = _devices.values().iterator(); it.hasNext();) {
			if (!((ManagedDevice) it.next()).isOnline())
				count++;
		}
		return count;
	}

	public boolean isAnyDeviceStale() {
		return getNumberOfStaleDevices() > 0;
	}

	List getStaleDeviceKeys() {
		List result = new ArrayList();
		for (Iterator it = _devices.values().iterator(); it.hasNext();) {
			ManagedDevice md = (ManagedDevice) it.next();
			if (!md.isOnline())
				result.add(md.getManagedDeviceKey());
		}
		return result;
	}

	int size() {
		return _devices.size();
	}
}
