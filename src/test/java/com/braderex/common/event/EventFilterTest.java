/*
 * Checks how EventFilter decides whether an event passes: an event's type must be enabled and that
 * type's level must be enabled too, and a chained filter can reject further. The tests build
 * events through one helper and compare the default filter, which passes every type and level,
 * with EventFilter(false), which passes none until both a type and one of its levels are switched
 * on.
 */
package com.braderex.common.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventFilterTest {

	/**
	 * Adds a "Key" field only for a non-null key, so events built with null carry no key for a
	 * chained view filter to test.
	 */
	private static Event event(EventType type, EventLevel level, Object key) {
		List fields = new ArrayList();
		if (key != null) {
			fields.add(new Field("Key", key));
		}
		return new Event(type, "test", "a test event", fields, level);
	}

	@Test
	public void defaultPassesAllAndEmptyPassesNone() {
		EventFilter all = EventFilter.getDefaultEventFilter();
		EventFilter none = new EventFilter(false);
		EventType[] types = EventType.getEventTypes();
		EventLevel[] levels = EventLevel.getEventLevels();
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < levels.length; j++) {
				assertTrue(all.eventPasses(event(types[i], levels[j], null)));
				assertFalse(none.eventPasses(event(types[i], levels[j], null)));
			}
		}
		// A null event never passes, even the default filter that passes every real event.
		assertFalse(all.eventPasses(null));
	}

	@Test
	public void typeAndPerTypeLevelBothDecide() {
		EventFilter filter = EventFilter.getDefaultEventFilter();
		filter.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.INFORMATIONAL, false);
		assertFalse(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.INFORMATIONAL, null)));
		assertTrue(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.FATAL, null)));
		assertTrue(filter.eventPasses(event(EventType.PERFORMANCE, EventLevel.INFORMATIONAL, null)));

		// Turning a type off does not clear its levels: FATAL stays enabled, yet the event is
		// rejected because the type check fails.
		filter.setTypeEnabled(EventType.PERFORMANCE, false);
		assertFalse(filter.isTypeEnabled(EventType.PERFORMANCE));
		assertTrue(filter.isLevelEnabled(EventType.PERFORMANCE, EventLevel.FATAL));
		assertFalse(filter.eventPasses(event(EventType.PERFORMANCE, EventLevel.FATAL, null)));

		EventFilter none = new EventFilter(false);
		none.setTypeEnabled(EventType.USER_ACTION, true);
		// Enabling the type alone is not enough in an empty filter; the WARNING level of that type
		// must be enabled as well.
		assertFalse(none.eventPasses(event(EventType.USER_ACTION, EventLevel.WARNING, null)));
		none.setLevelEnabled(EventType.USER_ACTION, EventLevel.WARNING, true);
		assertTrue(none.eventPasses(event(EventType.USER_ACTION, EventLevel.WARNING, null)));
		// Only the enabled pair passes; FATAL of the same type is still off.
		assertFalse(none.eventPasses(event(EventType.USER_ACTION, EventLevel.FATAL, null)));
		assertFalse(none.equals(filter));
	}

	@Test
	public void chainedViewFilterKeepsEventsOfTheView() {
		EventFilter filter = EventFilter.getDefaultEventFilter();
		ViewEventFilter view = ViewEventFilter.getInstance();
		filter.setChainedFilter(view);
		// With the view filter chained, the event keyed "switch-2" is rejected while the same
		// event without a key passes.
		assertFalse(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.FATAL, "switch-2")));
		assertTrue(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.FATAL, null)));
		filter.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.FATAL, false);
		// The chain adds a check but does not override this filter's own levels: a disabled level
		// rejects the event before the view is consulted.
		assertFalse(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.FATAL, null)));
		filter.setChainedFilter(null);
		filter.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.FATAL, true);
		assertTrue(filter.eventPasses(event(EventType.SNMP_TRAP, EventLevel.FATAL, "switch-2")));
	}
}
