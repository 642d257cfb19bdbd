package com.braderex.common.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A named, ordered group of FieldDefinitions: the fields of an event type or the parameters of
 * an action, with optional UI hints (XML) for its editor.
 */
public class FieldDefinitionGroup implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	private ArrayList _fieldDefinitions;
	private String _uiHints;

	public FieldDefinitionGroup(String name, String description, Collection fieldDefinitions) {
		this(name, description, fieldDefinitions, null);
	}

	public FieldDefinitionGroup(String name, String description, Collection fieldDefinitions, String uiHints) {
		_name = name;
		_description = description;
		_fieldDefinitions = fieldDefinitions == null ? new ArrayList() : new ArrayList(fieldDefinitions);
		_uiHints = uiHints;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	/** Null when there are none. */
	public String getUIHints() {
		return _uiHints;
	}

	public int getFieldCount() {
		return _fieldDefinitions.size();
	}

	public FieldDefinition getFieldDefinition(int index) {
		return (FieldDefinition) _fieldDefinitions.get(index);
	}

	/** The definitions in order, unmodifiable. */
	public Collection getFieldDefinitions() {
		return Collections.unmodifiableList(_fieldDefinitions);
	}

	/** A copy with its own list; the definitions are shared. */
	public Object clone() {
		return new FieldDefinitionGroup(_name, _description, _fieldDefinitions, _uiHints);
	}

	public String toString() {
		return _name;
	}
}
