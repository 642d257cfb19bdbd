package com.braderex.common.coremodeladapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends device events to the registered DeviceListeners whose keys and type match.
 */
public class DeviceListenerManager {
	private static final DeviceListenerManager _instance = new DeviceListenerManager();
	private final List _registrations = new ArrayList();

	private DeviceListenerManager() {
	}

	public static DeviceListenerManager getInstance() {
		return _instance;
	}

	/**
	 * @param keys    a device key, a Collection of keys, or null for every device
	 * @param message the event type, or 0 for every type
	 */
	public synchronized void addDeviceListener(DeviceListener listener, Object keys, int message) {
		_registrations.add(new Object[] { listener, keys, Integer.valueOf(message) });
	}

	/** Removes every registration of the listener. */
	public synchronized void removeDeviceListener(DeviceListener listener) {
		for (Iterator it = _registrations.iterator(); it.hasNext();) {
			if (((Object[]) it.next())[0] == listener)
				it.remove();
		}
	}

	public void fireDeviceEvent(DeviceEvent event) {
		List regs;
		synchronized (this) {
			regs = new ArrayList(_registrations);
		}
		for (Iterator it = regs.iterator(); it.hasNext();) {
			Object[] reg = (Object[]) it.next();
			DeviceListener l = (DeviceListener) reg[0];
			if (l.accepts(reg[1], ((Integer) reg[2]).intValue(), event))
				l.handleDeviceEvent(event);
		}
	}
}
