package com.braderex.common.event;

import java.util.Collection;
import java.util.HashSet;

/**
 * Chained filter for "current view only": lets an event pass when it is not about a device
 * (has no "Key" field) or its device key is one of the keys of the current view.  Until the
 * view's keys are set every event passes.
 */
public class ViewEventFilter {
	private static final ViewEventFilter _instance = new ViewEventFilter();

	private HashSet _viewKeys;

	private ViewEventFilter() {
	}

	public static ViewEventFilter getInstance() {
		return _instance;
	}

	/** The keys of the devices in the current view; null lets every event pass. */
	public synchronized void setViewKeys(Collection keys) {
		_viewKeys = keys == null ? null : new HashSet(keys);
	}

	public synchronized boolean eventPasses(Event event) {
		if (_viewKeys == null) {
			return true;
		}
		Field key = event.getField("Key");
		return key == null || _viewKeys.contains(key.VALUE);
	}
}
