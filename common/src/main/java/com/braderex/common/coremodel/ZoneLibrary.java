package com.braderex.common.coremodel;

import java.util.List;

/**
 * A fabric's zone library, keyed by fabric name and kind (discovered or sanav). Its zones and zone
 * sets are elements of their own whose keys lie under the library's key.
 */
public class ZoneLibrary extends ManagedElement implements IZoneLibrary {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_DISCOVERED = new Attribute("discovered");

	public ZoneLibrary(Fabric fabric, boolean discovered) {
		super(new Key(ElementType.FCZONELIBRARY, fabric.getFabricName() + (discovered ? "/discovered" : "/sanav")));
		set(ATTR_DISCOVERED, Boolean.valueOf(discovered));
		setRef(ATTR_FABRIC, fabric);
	}

	public IFabric getFabric() {
		return (IFabric) ref(ATTR_FABRIC);
	}

	public boolean isDiscovered() {
		return Boolean.TRUE.equals(get(ATTR_DISCOVERED));
	}

	public IApplication getApplication() {
		IManagedElement me = ref(ATTR_APPLICATION);
		return me instanceof IApplication ? (IApplication) me : null;
	}

	public IZone[] getZones() {
		List l = refs(ATTR_ZONES);
		return (IZone[]) l.toArray(new IZone[l.size()]);
	}

	public IZoneSet[] getZoneSets() {
		List l = refs(ATTR_ZONESETS);
		return (IZoneSet[]) l.toArray(new IZoneSet[l.size()]);
	}

	/** Creates a zone of this library with the given (unique) zone name. */
	public IZone createZone(String zoneName) {
		Zone zone = new Zone(this, zoneName);
		addRef(ATTR_ZONES, zone);
		return zone;
	}

	/** Creates a zone set of this library with the given (unique) name. */
	public IZoneSet createZoneSet(String zoneSetName) {
		ZoneSet zoneSet = new ZoneSet(this, zoneSetName);
		addRef(ATTR_ZONESETS, zoneSet);
		return zoneSet;
	}

	/** Adds an existing zone (e.g. one arriving from discovery) to this library. */
	public void addZone(Zone zone) {
		addRef(ATTR_ZONES, zone);
		zone.link(this);
	}

	public void addZoneSet(ZoneSet zoneSet) {
		addRef(ATTR_ZONESETS, zoneSet);
		zoneSet.link(this);
	}

	public void removeZone(Zone zone) {
		removeRef(ATTR_ZONES, zone.getKey());
	}

	public void removeZoneSet(ZoneSet zoneSet) {
		removeRef(ATTR_ZONESETS, zoneSet.getKey());
	}

	public void markZonesSet(boolean set) {
		markSet(ATTR_ZONES, set, true);
	}

	public void markZoneSetsSet(boolean set) {
		markSet(ATTR_ZONESETS, set, true);
	}

	void linkElement(ManagedElement me) {
		link(me);
	}
}
