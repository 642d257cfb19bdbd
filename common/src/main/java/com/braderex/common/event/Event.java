package com.braderex.common.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Something that happened, raised by the server or the client: its type, name, description,
 * fields, level and the time it was created.
 */
public class Event implements Serializable {
	private static final long serialVersionUID = 1L;

	private EventType _type;
	private String _name;
	private String _description;
	private List _fields;
	private EventLevel _level;
	private long _time;

	/**
	 * @param fields a List of Field (may be null)
	 */
	public Event(EventType type, String name, String description, List fields, EventLevel level) {
		_type = type;
		_name = name;
		_description = description;
		_fields = fields == null ? new ArrayList() : new ArrayList(fields);
		_level = level;
		_time = System.currentTimeMillis();
	}

	public EventType getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public EventLevel getLevel() {
		return _level;
	}

	/** Milliseconds since the epoch. */
	public long getTime() {
		return _time;
	}

	/** The fields, in order, as an unmodifiable List of Field. */
	public List getFields() {
		return Collections.unmodifiableList(_fields);
	}

	/** The first field of that name, or null. */
	public Field getField(String name) {
		for (Iterator iter = _fields.iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
			if (field.NAME != null && field.NAME.equals(name)) {
				return field;
			}
		}
		return null;
	}

	public String toString() {
		return _type + "/" + _level + " " + _name + ": " + _description + " " + _fields;
	}
}
