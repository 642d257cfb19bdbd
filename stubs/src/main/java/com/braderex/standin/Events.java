/*
 * Stand-in for the management server: its event log.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.event.Event;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.event.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The server's events, oldest first, at most MAX_EVENTS of them.  Each new event is pushed to the
 * clients with eventsOccurred.
 */
class Events {
	static final int MAX_EVENTS = 10000;

	private final StandInServer _server;
	private final LinkedList _events = new LinkedList();

	Events(StandInServer server) {
		_server = server;
	}

	/**
	 * Logs an event and pushes it to every client but the one of skipToken (which pulls it itself).
	 * @param fields field names and values, alternating
	 */
	Event add(EventType type, String name, String description, EventLevel level, long skipToken, Object[] fields) {
		List list = new ArrayList();
		for (int i = 0; fields != null && i + 1 < fields.length; i += 2) {
			list.add(new Field(String.valueOf(fields[i]), fields[i + 1]));
		}
		Event event = new Event(type, name, description, list, level);
		synchronized (_events) {
			_events.add(event);
			if (_events.size() > MAX_EVENTS) {
				_events.removeFirst();
			}
		}
		final List pushed = Collections.singletonList(event);
		for (Iterator it = _server.getSessions().list().iterator(); it.hasNext();) {
			Sessions.Session session = (Sessions.Session) it.next();
			if (session.getToken() != skipToken) {
				session.push(new Sessions.Push() {
					public void to(Sessions.Session s) throws Exception {
						s.getListener().eventsOccurred(new ArrayList(pushed));
					}
				}, "eventsOccurred");
			}
		}
		return event;
	}

	/** Logs a warning, with the device's key and name, for each device of the model that is offline. */
	void logMissingDevices(IMEService me) {
		for (Iterator it = me.getManagedElements().iterator(); it.hasNext();) {
			IManagedElement device = (IManagedElement) it.next();
			if (device instanceof IFCNode && !device.isOnline()) {
				add(EventType.APP_DEV_COMM, "DeviceMissing", "Device " + device.getName() + " is missing",
					EventLevel.WARNING, -1, new Object[] { "Key", device.getKey(), "Source", device.getName() });
			}
		}
	}

	/** The last max events logged at or after sinceMillis, oldest first. */
	List getEvents(long sinceMillis, int max) {
		LinkedList result = new LinkedList();
		synchronized (_events) {
			for (Iterator it = _events.descendingIterator(); it.hasNext() && result.size() < max;) {
				Event event = (Event) it.next();
				if (event.getTime() < sinceMillis) {
					break;
				}
				result.addFirst(event);
			}
		}
		return new ArrayList(result);
	}
}
