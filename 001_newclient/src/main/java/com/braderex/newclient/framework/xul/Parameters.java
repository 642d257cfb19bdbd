/*
 * Untyped HashMap of named values with typed get and set methods, plus two fixed keys for a
 * dialog's selected option and input value.
 */
package com.braderex.newclient.framework.xul;

import java.util.HashMap;

public class Parameters extends HashMap {

	public static final String SELECTED_OPTION = "xul.dialog.selectedOption";

	public static final String INPUT_VALUE = "xul.dialog.inputValue";

	public Object getObject(String paramName) {
		return get(paramName);
	}

	public void setObject(String paramName, Object value) {
		put(paramName, value);
	}

	public String getString(String paramName) {
		return (String) get(paramName);
	}

	public void setString(String paramName, String value) {
		put(paramName, value);
	}

	/**
	 * The key must hold an Integer: a missing key fails with NullPointerException on unboxing, and
	 * a value of another type fails with ClassCastException.
	 */
	public int getInt(String paramName) {
		return ((Integer) get(paramName)).intValue();
	}

	public void setInt(String paramName, int value) {
		put(paramName, new Integer(value));
	}

	/**
	 * Same rule as getInt, but for a Boolean value.
	 */
	public boolean getBoolean(String paramName) {
		return ((Boolean) get(paramName)).booleanValue();
	}

	public void setBoolean(String paramName, boolean value) {
		// Stores the shared Boolean constants instead of allocating new wrappers.
		put(paramName, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public Integer getSelectedOption() {
		return (Integer) get(Parameters.SELECTED_OPTION);
	}

	public void setSelectedOption(Integer value) {
		put(Parameters.SELECTED_OPTION, value);
	}

	public Object getInputValue() {
		return get(Parameters.INPUT_VALUE);
	}

	public void setInputValue(Object value) {
		put(Parameters.INPUT_VALUE, value);
	}
}
