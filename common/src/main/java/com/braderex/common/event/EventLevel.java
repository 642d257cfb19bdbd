package com.braderex.common.event;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The severity of an event; the codes (1 fatal, 2 warning, 3 informational) index the log's
 * severity icons.
 */
public class EventLevel extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;

	public static final EventLevel FATAL = new EventLevel(1, "Fatal");
	public static final EventLevel WARNING = new EventLevel(2, "Warning");
	public static final EventLevel INFORMATIONAL = new EventLevel(3, "Informational");

	private static final EventLevel[] _LEVELS = { FATAL, WARNING, INFORMATIONAL };

	private EventLevel(int code, String name) {
		super(code, name);
	}

	public static EventLevel[] getEventLevels() {
		return (EventLevel[]) _LEVELS.clone();
	}

	public String getName() {
		return toString();
	}

	/** Resource key of the level's display name. */
	public String getLocalizationKey() {
		return "eventLevel." + getName() + ".text";
	}
}
