package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * Identifies the source (discovery plug) of a core model update.
 */
public class CMPlug implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String _name;

	public CMPlug(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String toString() {
		return _name;
	}
}
