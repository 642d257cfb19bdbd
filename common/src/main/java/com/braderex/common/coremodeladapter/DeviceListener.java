package com.braderex.common.coremodeladapter;

import java.util.Collection;

/**
 * Passes the device events of some keys and one type to a handler.
 */
public class DeviceListener {
	private final Object _keys;
	private final int _message;
	private final IDeviceListenerHandler _handler;

	/**
	 * @param keys    a device key, a Collection of keys, or null for every device
	 * @param message the event type, or 0 for every type
	 */
	public DeviceListener(Object keys, int message, IDeviceListenerHandler handler) {
		_keys = keys;
		_message = message;
		_handler = handler;
	}

	/** Whether an event of this type about this key is for this listener. */
	public boolean accepts(Object keys, int message, DeviceEvent event) {
		if (message != 0 && message != event.getEventType())
			return false;
		Object key = event.getEventDeviceKey();
		if (keys == null || key == null)
			return true;
		if (keys instanceof Collection)
			return ((Collection) keys).contains(key);
		return keys.equals(key);
	}

	public Object getKeys() {
		return _keys;
	}

	public int getMessage() {
		return _message;
	}

	public void handleDeviceEvent(DeviceEvent event) {
		_handler.handleDeviceEvent(event);
	}
}
