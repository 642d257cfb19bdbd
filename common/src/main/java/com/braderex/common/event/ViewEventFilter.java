package com.braderex.common.event;

import com.braderex.common.coremodeladapter.ManagedDeviceManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * Chained filter for "current view only": lets an event pass when it is not about a device
 * (has no "Key" field) or its device key is one of the keys of the current view.  Unless the
 * view's keys are set, they are those of the device list, which holds the current view's devices.
 */
public class ViewEventFilter {
	private static final ViewEventFilter _instance = new ViewEventFilter();

	private HashSet _viewKeys;

	private ViewEventFilter() {
	}

	public static ViewEventFilter getInstance() {
		return _instance;
	}

	/** The keys of the devices in the current view; null takes them from the device list. */
	public synchronized void setViewKeys(Collection keys) {
		_viewKeys = keys == null ? null : new HashSet(keys);
	}

	public synchronized boolean eventPasses(Event event) {
		Field key = event.getField("Key");
		if (key == null) {
			return true;
		}
		if (_viewKeys == null) {
			return ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(key.VALUE) != null;
		}
		return _viewKeys.contains(key.VALUE);
	}
}
