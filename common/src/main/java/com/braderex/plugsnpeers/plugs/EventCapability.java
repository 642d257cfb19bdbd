package com.braderex.plugsnpeers.plugs;

import com.braderex.common.event.FieldDefinitionGroup;

/**
 * An event a policy can be triggered by; the definition lists the event's fields.
 */
public class EventCapability extends Capability {
	private static final long serialVersionUID = 1L;

	public EventCapability(String category, FieldDefinitionGroup definition) {
		super(category, definition);
	}
}
