/*
 * Sends events to listeners on the caller's thread. Until startup() runs, both event methods only
 * append to a pending list; startup() takes that list under the lock and hands it to every
 * listener as one batch, so even single events queued early arrive through eventsOccurred.
 * Afterwards, batches are copied into one unmodifiable list shared by all listeners.
 */
package com.braderex.common.eventsystem;

import com.braderex.common.event.Event;
import com.braderex.common.event.IEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each event or batch to every listener, on the caller's thread.  Events that arrive
 * before startup() are kept and passed on when it is called.
 */
public class EventManager implements IEventManager {
	private final List _listeners = new CopyOnWriteArrayList();
	/**
	 * Null once startup() has run; a non-null list means events are still held back.
	 */
	private List _pending = new ArrayList();

	public EventManager() {
	}

	public void startup() {
		List pending;
		synchronized (this) {
			pending = _pending;
			_pending = null;
		}
		if (pending != null && !pending.isEmpty()) {
			_deliver(pending);
		}
	}

	public void addEventListener(IEventListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void eventOccurred(Event event) {
		synchronized (this) {
			if (_pending != null) {
				_pending.add(event);
				return;
			}
		}
		for (Iterator iter = _listeners.iterator(); iter.hasNext();) {
			((IEventListener) iter.next()).eventOccurred(event);
		}
	}

	public void eventsOccurred(List events) {
		synchronized (this) {
			if (_pending != null) {
				_pending.addAll(events);
				return;
			}
		}
		_deliver(events);
	}

	private void _deliver(List events) {
		// The copy keeps listeners from seeing later changes the caller makes to its list.
		List batch = Collections.unmodifiableList(new ArrayList(events));
		for (Iterator iter = _listeners.iterator(); iter.hasNext();) {
			((IEventListener) iter.next()).eventsOccurred(batch);
		}
	}
}
