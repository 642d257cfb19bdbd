package com.braderex.common.coremodeladapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which HBAs belong to which servers. Servers are named by host key, or by name for a new server.
 */
public class HBAServerAssociations {
	private final List _hbaKeys;
	private final List _hostKeys;
	private final List _freeHBAKeys;
	private final Map _serverHBAs;

	/** All HBA keys and all host keys, as found in the device list. */
	public HBAServerAssociations(Collection hbaKeys, Collection hostKeys) {
		_hbaKeys = new ArrayList(hbaKeys);
		_hostKeys = new ArrayList(hostKeys);
		_freeHBAKeys = null;
		_serverHBAs = null;
	}

	/**
	 * @param freeHBAKeys the HBAs in no server
	 * @param serverHBAs  each server (host key, or name of a new server) to the List of its HBA keys
	 */
	public HBAServerAssociations(Collection freeHBAKeys, Map serverHBAs) {
		_freeHBAKeys = new ArrayList(freeHBAKeys);
		_serverHBAs = new LinkedHashMap(serverHBAs);
		_hostKeys = new ArrayList(serverHBAs.keySet());
		_hbaKeys = new ArrayList(freeHBAKeys);
		for (Iterator it = serverHBAs.values().iterator(); it.hasNext();)
			_hbaKeys.addAll((Collection) it.next());
	}

	public List getHBAKeys() {
		return _hbaKeys;
	}

	public List getHostKeys() {
		return _hostKeys;
	}

	/** The HBAs in no server; null unless made from a server map. */
	public List getFreeHBAKeys() {
		return _freeHBAKeys;
	}

	/** Server to List of HBA keys; null unless made from a server map. */
	public Map getServerHBAs() {
		return _serverHBAs;
	}
}
