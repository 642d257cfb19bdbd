package com.braderex.common.sanmgr.data;

import java.io.Serializable;

/**
 * Discovery timing: SNMP time-out, polling delay, and the unit the delay is shown in.
 */
public class DiscoveryTimingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int _snmpTimeout;
	private int _pollingDelay;
	private int _pollingDelayUnitCode;

	public DiscoveryTimingInfo(int snmpTimeout, int pollingDelay, int pollingDelayUnitCode) {
		_snmpTimeout = snmpTimeout;
		_pollingDelay = pollingDelay;
		_pollingDelayUnitCode = pollingDelayUnitCode;
	}

	public int getSNMPTimeout() {
		return _snmpTimeout;
	}

	public int getPollingDelay() {
		return _pollingDelay;
	}

	public int getPollingDelayUnitCode() {
		return _pollingDelayUnitCode;
	}
}
