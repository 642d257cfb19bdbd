package com.braderex.common.event;

import com.braderex.common.coremodeladapter.ManagedDeviceManager;

/**
 * Chained filter for "current view only": lets an event pass when it is not about a device
 * (has no "Key" field) or its device key is one of the keys of the current view: those of the
 * device list, which holds the current view's devices.
 */
public class ViewEventFilter {
	private static final ViewEventFilter _instance = new ViewEventFilter();

	private ViewEventFilter() {
	}

	public static ViewEventFilter getInstance() {
		return _instance;
	}

	public synchronized boolean eventPasses(Event event) {
		Field key = event.getField("Key");
		if (key == null) {
			return true;
		}
		return ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(key.VALUE) != null;
	}
}
