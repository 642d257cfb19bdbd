package com.braderex.common.event;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Chooses events by type and, per type, by level.  An event passes when its type is enabled,
 * its level is enabled for that type, and the chained filter (if any) lets it pass.  The chained
 * filter is not saved with the filter.
 */
public class EventFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashSet _enabledTypes = new HashSet();
	private HashSet _enabledLevels = new HashSet();
	private transient ViewEventFilter _chainedFilter;

	/**
	 * @param enabled true enables every type and level, false none
	 */
	public EventFilter(boolean enabled) {
		if (enabled) {
			EventType[] types = EventType.getEventTypes();
			EventLevel[] levels = EventLevel.getEventLevels();
			for (int i = 0; i < types.length; i++) {
				setTypeEnabled(types[i], true);
				for (int j = 0; j < levels.length; j++) {
					setLevelEnabled(types[i], levels[j], true);
				}
			}
		}
	}

	/** Passes every event. */
	public static EventFilter getDefaultEventFilter() {
		return new EventFilter(true);
	}

	private static String _levelKey(EventType type, EventLevel level) {
		return type.getName() + "/" + level.getName();
	}

	public boolean isTypeEnabled(EventType type) {
		return type != null && _enabledTypes.contains(type.getName());
	}

	public void setTypeEnabled(EventType type, boolean enabled) {
		if (enabled) {
			_enabledTypes.add(type.getName());
		} else {
			_enabledTypes.remove(type.getName());
		}
	}

	public boolean isLevelEnabled(EventType type, EventLevel level) {
		return type != null && level != null && _enabledLevels.contains(_levelKey(type, level));
	}

	public void setLevelEnabled(EventType type, EventLevel level, boolean enabled) {
		if (enabled) {
			_enabledLevels.add(_levelKey(type, level));
		} else {
			_enabledLevels.remove(_levelKey(type, level));
		}
	}

	public ViewEventFilter getChainedFilter() {
		return _chainedFilter;
	}

	public void setChainedFilter(ViewEventFilter filter) {
		_chainedFilter = filter;
	}

	public boolean eventPasses(Event event) {
		if (event == null || !isTypeEnabled(event.getType()) || !isLevelEnabled(event.getType(), event.getLevel())) {
			return false;
		}
		return _chainedFilter == null || _chainedFilter.eventPasses(event);
	}

	public boolean equals(Object other) {
		return other instanceof EventFilter && ((EventFilter) other)._enabledTypes.equals(_enabledTypes)
			&& ((EventFilter) other)._enabledLevels.equals(_enabledLevels);
	}

	public int hashCode() {
		return _enabledTypes.hashCode() * 31 + _enabledLevels.hashCode();
	}
}
