package com.braderex.common.event;

import com.braderex.common.datatype.DataType;

import java.io.Serializable;

/**
 * Describes a field an event or action carries: its name, description, data type and a value
 * (a default or an example of the type).
 */
public class FieldDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	private DataType _dataType;
	private Object _value;

	public FieldDefinition(String name, String description, DataType dataType, Object value) {
		_name = name;
		_description = description;
		_dataType = dataType;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public DataType getDataType() {
		return _dataType;
	}

	public Object getValue() {
		return _value;
	}

	/** Resource key of the field's display name. */
	public String getLocalizationKey() {
		return "fieldDefinition." + _name + ".text";
	}

	public String toString() {
		return _name;
	}
}
