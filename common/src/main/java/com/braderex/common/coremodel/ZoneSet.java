/*
 * Models a zone set as an element keyed by its library's key plus the set name, with a reference
 * back to the library. The same set name in two libraries therefore gives two keys. Zones are held
 * as references, added by element and removed by key.
 */
package com.braderex.common.coremodel;

import java.util.List;

/**
 * A zone set of a zone library.
 */
public class ZoneSet extends ManagedElement implements IZoneSet {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_ZONESET_NAME = new Attribute("zoneSetName");

	public ZoneSet(ZoneLibrary library, String zoneSetName) {
		super(new Key(ElementType.FCZONESET, library.getKey().getId() + "/" + zoneSetName));
		set(ATTR_ZONESET_NAME, zoneSetName);
		setRef(ATTR_ZONE_LIBRARY, library);
	}

	public String getZoneSetName() {
		return (String) get(ATTR_ZONESET_NAME);
	}

	public IZoneLibrary getZoneLibrary() {
		return (IZoneLibrary) ref(ATTR_ZONE_LIBRARY);
	}

	public IFabric getFabric() {
		IZoneLibrary library = getZoneLibrary();
		return library == null ? null : library.getFabric();
	}

	public IZone[] getZones() {
		List l = refs(ATTR_ZONES);
		return (IZone[]) l.toArray(new IZone[l.size()]);
	}

	public int getNumOfZones() {
		// Counts the stored zone keys instead of building the zone array as getZones does.
		return keys(ATTR_ZONES).size();
	}

	public void addZone(Zone zone) {
		addRef(ATTR_ZONES, zone);
	}

	public void removeZone(Zone zone) {
		removeRef(ATTR_ZONES, zone.getKey());
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(get(ATTR_ACTIVE));
	}

	public void setActive(boolean active) {
		set(ATTR_ACTIVE, Boolean.valueOf(active));
	}

	/**
	 * Marking as set stores a default of false only when no value is there yet; unmarking is
	 * passed to the base store.
	 */
	public void markActiveSet(boolean set) {
		if (set && !isAttributeSet(ATTR_ACTIVE))
			setActive(false);
		else if (!set)
			markSet(ATTR_ACTIVE, false, false);
	}

	public void markZonesSet(boolean set) {
		markSet(ATTR_ZONES, set, true);
	}
}
