package com.braderex.common.event;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The kinds of events.
 */
public class EventType extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;

	/** Between the server and a device (discovery, status changes). */
	public static final EventType APP_DEV_COMM = new EventType(0, "AppDevComm");
	/** Between the client and the server. */
	public static final EventType INTER_APP_COMM = new EventType(1, "InterAppComm");
	public static final EventType SNMP_TRAP = new EventType(2, "SNMPTrap");
	public static final EventType PERFORMANCE = new EventType(3, "Performance");
	public static final EventType USER_ACTION = new EventType(4, "UserAction");
	public static final EventType POLICY_TRIGGER = new EventType(5, "PolicyTrigger");

	private static final EventType[] _TYPES = {
		APP_DEV_COMM, INTER_APP_COMM, SNMP_TRAP, PERFORMANCE, USER_ACTION, POLICY_TRIGGER };

	private EventType(int code, String name) {
		super(code, name);
	}

	public static EventType[] getEventTypes() {
		return (EventType[]) _TYPES.clone();
	}

	/** The type of that name, or null. */
	public static EventType getEventType(String name) {
		for (int i = 0; i < _TYPES.length; i++) {
			if (_TYPES[i].getName().equals(name)) {
				return _TYPES[i];
			}
		}
		return null;
	}

	public String getName() {
		return toString();
	}

	/** Resource key of the type's display name. */
	public String getLocalizationKey() {
		return "eventType." + getName() + ".text";
	}
}
