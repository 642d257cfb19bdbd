/*
 * Records each fabric's zoning capabilities as bit flags in a map keyed by fabric key, and answers
 * every query by masking the stored value. setCapabilities overwrites any earlier value for the
 * key, so all flags for a fabric must be passed in one call.
 */
package com.braderex.common.sanmgr.data;

import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The zoning capabilities of each fabric, by fabric key.  A fabric without an entry has none.
 */
public class ZoningInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a distinct power of two, so they combine with OR without overlapping.
	 */
	public static final int ZONING = 1;
	public static final int DEFAULT_ZONING = 2;
	public static final int DOMAIN_PORT_MEMBERS = 4;
	public static final int FABRIC_ADDRESS_MEMBERS = 8;
	public static final int WWN_MEMBERS = 16;

	/**
	 * A raw map from IKey to Integer; a query hits only when the fabric's getKey() equals the key
	 * given to setCapabilities.
	 */
	private HashMap _capabilities = new HashMap();

	/** @param capabilities an OR of the constants above */
	public void setCapabilities(IKey fabricKey, int capabilities) {
		_capabilities.put(fabricKey, Integer.valueOf(capabilities));
	}

	private boolean _has(IFabric fabric, int capability) {
		// A null fabric, or a fabric with no entry, yields null and so false for every capability.
		Integer capabilities = fabric == null ? null : (Integer) _capabilities.get(fabric.getKey());
		// For example, with capabilities 1 | 16 = 17, testing WWN_MEMBERS gives 17 & 16 = 16,
		// which is true, while DEFAULT_ZONING gives 17 & 2 = 0, which is false.
		return capabilities != null && (capabilities.intValue() & capability) != 0;
	}

	public boolean isZoningCapable(IFabric fabric) {
		return _has(fabric, ZONING);
	}

	public boolean isDefaultZoningCapable(IFabric fabric) {
		return _has(fabric, DEFAULT_ZONING);
	}

	public boolean supportsDomainPortMembers(IFabric fabric) {
		return _has(fabric, DOMAIN_PORT_MEMBERS);
	}

	public boolean supportsFabricAddressMembers(IFabric fabric) {
		return _has(fabric, FABRIC_ADDRESS_MEMBERS);
	}

	public boolean supportsWWNMembers(IFabric fabric) {
		return _has(fabric, WWN_MEMBERS);
	}
}
