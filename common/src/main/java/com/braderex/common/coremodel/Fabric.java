package com.braderex.common.coremodel;

import java.util.List;

/**
 * A fabric, keyed by its name. It holds the discovered zone library and the user's (sanav) one.
 */
public class Fabric extends ManagedElement implements IFabric {
	private static final long serialVersionUID = 1L;

	public Fabric(String fabricName) {
		super(new Key(ElementType.FCFABRIC, fabricName));
	}

	public String getFabricName() {
		return getKey().getId();
	}

	public IFCPort[] getPorts() {
		List l = refs(ATTR_PORTS);
		return (IFCPort[]) l.toArray(new IFCPort[l.size()]);
	}

	/**
	 * Adds a port to the fabric.
	 * @param setPortFabric also records this fabric on the port
	 */
	public void addPort(FCPort port, boolean setPortFabric) {
		addRef(ATTR_PORTS, port);
		if (setPortFabric)
			port.setFabric(this);
	}

	public void removePort(FCPort port) {
		removeRef(ATTR_PORTS, port.getKey());
	}

	public ZoneLibrary getDiscoveredZoneLibrary() {
		return (ZoneLibrary) ref(ATTR_DISCOVERED_ZONE_LIBRARY);
	}

	public void setDiscoveredZoneLibrary(ZoneLibrary library) {
		setRef(ATTR_DISCOVERED_ZONE_LIBRARY, library);
	}

	public ZoneLibrary getSanavZoneLibrary() {
		return (ZoneLibrary) ref(ATTR_SANAV_ZONE_LIBRARY);
	}

	/** A null library is recorded as set to none, so merging this fabric clears the user library. */
	public void setSanavZoneLibrary(ZoneLibrary library) {
		setRef(ATTR_SANAV_ZONE_LIBRARY, library);
	}

	/** Creates an empty user zone library and makes it this fabric's sanav library. */
	public ZoneLibrary createSanavZoneLibrary() {
		ZoneLibrary library = new ZoneLibrary(this, false);
		setSanavZoneLibrary(library);
		return library;
	}

	/** The active zone set of the discovered library, or null. */
	public IZoneSet getDiscoveredActiveZoneSet() {
		ZoneLibrary library = getDiscoveredZoneLibrary();
		if (library == null)
			return null;
		IZoneSet[] sets = library.getZoneSets();
		for (int i = 0; i < sets.length; i++) {
			if (sets[i].isActive())
				return sets[i];
		}
		return null;
	}

	public boolean isDefaultZoneEnabled() {
		return Boolean.TRUE.equals(get(ATTR_DEFAULT_ZONE));
	}

	public void setDefaultZoneEnabled(boolean enabled) {
		set(ATTR_DEFAULT_ZONE, Boolean.valueOf(enabled));
	}
}
