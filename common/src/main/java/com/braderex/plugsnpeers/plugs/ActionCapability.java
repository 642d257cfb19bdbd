package com.braderex.plugsnpeers.plugs;

import com.braderex.common.event.FieldDefinitionGroup;

/**
 * An action a policy can trigger; the definition lists its parameters.
 */
public class ActionCapability extends Capability {
	private static final long serialVersionUID = 1L;

	public ActionCapability(String category, FieldDefinitionGroup definition) {
		super(category, definition);
	}
}
