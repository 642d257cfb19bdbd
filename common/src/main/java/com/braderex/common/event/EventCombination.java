package com.braderex.common.event;

import com.braderex.common.util.IResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pair of event type and level, one row of an event filter's choices.
 */
public class EventCombination {
	private EventType _eventType;
	private EventLevel _eventLevel;

	private EventCombination(EventType eventType, EventLevel eventLevel) {
		_eventType = eventType;
		_eventLevel = eventLevel;
	}

	/** Every type with every level, by type. */
	public static List getEventCombinations() {
		List combinations = new ArrayList();
		EventType[] types = EventType.getEventTypes();
		EventLevel[] levels = EventLevel.getEventLevels();
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < levels.length; j++) {
				combinations.add(new EventCombination(types[i], levels[j]));
			}
		}
		return combinations;
	}

	public EventType getEventType() {
		return _eventType;
	}

	public EventLevel getEventLevel() {
		return _eventLevel;
	}

	/** The level's display name. */
	public String getLocalizedSubTypeName(IResourceManager rm) {
		return rm.getString(_eventLevel.getLocalizationKey());
	}
}
