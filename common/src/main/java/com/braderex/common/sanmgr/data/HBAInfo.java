package com.braderex.common.sanmgr.data;

import java.io.Serializable;
import java.util.List;

/**
 * The host bus adapters used for in-band discovery: a List of HBA_Connection.
 */
public class HBAInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List _hbaBuffers;

	public HBAInfo(List hbaBuffers) {
		_hbaBuffers = hbaBuffers;
	}

	public List getHBABuffers() {
		return _hbaBuffers;
	}
}
