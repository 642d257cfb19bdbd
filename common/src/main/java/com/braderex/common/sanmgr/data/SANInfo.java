package com.braderex.common.sanmgr.data;

import java.io.Serializable;

/**
 * The SANs and plans a server holds, and how many clients are connected.
 */
public class SANInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] _sanNames;
	private String[] _planNames;
	private int _clientCount;

	public SANInfo(String[] sanNames, String[] planNames, int clientCount) {
		_sanNames = sanNames;
		_planNames = planNames;
		_clientCount = clientCount;
	}

	public String[] getSANNames() {
		return _sanNames;
	}

	public String[] getPlanNames() {
		return _planNames;
	}

	public int getClientCount() {
		return _clientCount;
	}
}
