package com.braderex.common.view;

import java.io.Serializable;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named view of the SAN: which fabrics it shows (by fabric IKey; null means all), whether fabrics
 * managed by another application are shown, and the device columns to show. Views are identified
 * by a UID and sort by name.
 */
public class ViewDefinition implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	private final UID _id;
	private final String _name;
	private final String _description;
	private final List _includedFabrics;
	private final boolean _otherIncluded;
	private final List _columnNames;

	public ViewDefinition(String name, List includedFabrics, boolean otherIncluded, List columnNames) {
		this(new UID(), name, null, includedFabrics, otherIncluded, columnNames);
	}

	/** A changed copy of a view keeps its id. */
	public ViewDefinition(UID id, String name, String description, List includedFabrics, boolean otherIncluded, List columnNames) {
		_id = id;
		_name = name;
		_description = description;
		_includedFabrics = includedFabrics == null ? null : Collections.unmodifiableList(new ArrayList(includedFabrics));
		_otherIncluded = otherIncluded;
		_columnNames = Collections.unmodifiableList(columnNames == null ? new ArrayList() : new ArrayList(columnNames));
	}

	public UID getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	/** The IKeys of the fabrics shown, or null for all fabrics. */
	public List getIncludedFabrics() {
		return _includedFabrics;
	}

	public boolean isOtherIncluded() {
		return _otherIncluded;
	}

	public List getColumnNames() {
		return _columnNames;
	}

	public int compareTo(ViewDefinition other) {
		int c = String.CASE_INSENSITIVE_ORDER.compare(_name, other._name);
		return c != 0 ? c : _id.toString().compareTo(other._id.toString());
	}

	public int compareTo(Object o) {
		return compareTo((ViewDefinition) o);
	}

	public boolean equals(Object o) {
		return o instanceof ViewDefinition && ((ViewDefinition) o)._id.equals(_id);
	}

	public int hashCode() {
		return _id.hashCode();
	}

	public String toString() {
		return _name;
	}
}
