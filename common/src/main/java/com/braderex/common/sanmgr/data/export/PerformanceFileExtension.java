package com.braderex.common.sanmgr.data.export;

/**
 * The time ranges of persisted performance files; toString() is the file name extension.
 */
public enum PerformanceFileExtension {
	HR("hr"), DAY("day"), WK("wk"), MO("mo"), YR("yr"), MAX("max");

	private final String _extension;

	private PerformanceFileExtension(String extension) {
		_extension = extension;
	}

	public String toString() {
		return _extension;
	}
}
