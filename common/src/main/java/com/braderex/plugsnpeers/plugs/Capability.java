package com.braderex.plugsnpeers.plugs;

import com.braderex.common.event.FieldDefinitionGroup;

import java.io.Serializable;

/**
 * Something a server plug-in offers the policy engine: an action it can carry out or an event
 * it can raise, with the definition of its fields.
 */
public abstract class Capability implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _category;
	private FieldDefinitionGroup _definition;

	protected Capability(String category, FieldDefinitionGroup definition) {
		_category = category;
		_definition = definition;
	}

	public String getCategory() {
		return _category;
	}

	public FieldDefinitionGroup getDefinition() {
		return _definition;
	}
}
