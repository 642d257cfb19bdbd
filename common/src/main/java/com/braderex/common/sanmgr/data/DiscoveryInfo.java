package com.braderex.common.sanmgr.data;

import java.io.Serializable;
import java.util.List;

/**
 * Discovery settings of the server: the address universe and the discovery domains (Lists of
 * IipAddrItem), timing, adapters, which discovery methods are on, and whether it runs.
 */
public class DiscoveryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List _domainUniverse;
	private List _discoveryDomains;
	private DiscoveryTimingInfo _timingInfo;
	private HBAInfo _hbaInfo;
	private boolean _oobEnabled;
	private boolean _inBandEnabled;
	private boolean _discoveryRunning;
	private boolean _clearAllDevices;

	public DiscoveryInfo(List domainUniverse, List discoveryDomains, DiscoveryTimingInfo timingInfo,
		HBAInfo hbaInfo, boolean oobEnabled, boolean inBandEnabled) {
		_domainUniverse = domainUniverse;
		_discoveryDomains = discoveryDomains;
		_timingInfo = timingInfo;
		_hbaInfo = hbaInfo;
		_oobEnabled = oobEnabled;
		_inBandEnabled = inBandEnabled;
	}

	public List getDomainUniverse() {
		return _domainUniverse;
	}

	public List getDiscoveryDomains() {
		return _discoveryDomains;
	}

	public DiscoveryTimingInfo getDiscoveryTimingInfo() {
		return _timingInfo;
	}

	public HBAInfo getHBAInfo() {
		return _hbaInfo;
	}

	public boolean isOOBEnabled() {
		return _oobEnabled;
	}

	public boolean isInBandEnabled() {
		return _inBandEnabled;
	}

	public boolean isDiscoveryRunning() {
		return _discoveryRunning;
	}

	public void setDiscoveryRunning(boolean running) {
		_discoveryRunning = running;
	}

	/** Asks the server to forget all discovered devices when it applies this info. */
	public boolean isClearAllDevices() {
		return _clearAllDevices;
	}

	public void setClearAllDevices(boolean clear) {
		_clearAllDevices = clear;
	}
}
