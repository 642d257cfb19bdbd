package com.braderex.common.coremodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies of zoning elements for editing apart from the core model.
 */
public class CoreModelUtil implements IManagedElementAttributes {
	private static final IAttribute[] COMMON = { ATTR_NAME, ATTR_LABEL, ATTR_DESCRIPTION, ATTR_ONLINE };
	private static final IAttribute[] ZONE = { ATTR_NAME, ATTR_LABEL, ATTR_DESCRIPTION, ATTR_ACTIVE, ATTR_MEMBERS };
	private static final IAttribute[] ZONESET = { ATTR_NAME, ATTR_LABEL, ATTR_DESCRIPTION, ATTR_ACTIVE };

	private CoreModelUtil() {
	}

	/**
	 * Copies a zone library into a library of the given fabric.
	 * @param library  the library to copy
	 * @param fabric   the fabric of the copy; null keeps the library's fabric
	 * @param discovered  whether the copy is a discovered library (false makes it the user's library)
	 * @param deep     copy the zones and zone sets too; otherwise the copy refers to the same ones
	 * @return the detached copy (a ZoneLibrary)
	 */
	public static Object makeCopy(ZoneLibrary library, Fabric fabric, boolean discovered, boolean deep) {
		if (fabric == null)
			fabric = fabricOf(library);
		ZoneLibrary copy = new ZoneLibrary(fabric, discovered);
		copy.copyAttributes(library, COMMON);
		copy.copyAttributes(library, new IAttribute[] { ATTR_APPLICATION });
		if (!deep) {
			copy.copyAttributes(library, new IAttribute[] { ATTR_ZONES, ATTR_ZONESETS });
			IZone[] zones = library.getZones();
			for (int i = 0; i < zones.length; i++)
				copy.linkElement((ManagedElement) zones[i]);
			IZoneSet[] sets = library.getZoneSets();
			for (int i = 0; i < sets.length; i++)
				copy.linkElement((ManagedElement) sets[i]);
			return copy;
		}
		Map zoneCopies = new HashMap();
		IZone[] zones = library.getZones();
		for (int i = 0; i < zones.length; i++) {
			Zone z = (Zone) copy.createZone(zones[i].getZoneName());
			z.copyAttributes((ManagedElement) zones[i], ZONE);
			zoneCopies.put(zones[i].getKey(), z);
		}
		IZoneSet[] sets = library.getZoneSets();
		for (int i = 0; i < sets.length; i++) {
			ZoneSet s = (ZoneSet) copy.createZoneSet(sets[i].getZoneSetName());
			s.copyAttributes((ManagedElement) sets[i], ZONESET);
			s.markZonesSet(true);
			IZone[] setZones = sets[i].getZones();
			for (int j = 0; j < setZones.length; j++) {
				Zone z = (Zone) zoneCopies.get(setZones[j].getKey());
				if (z == null) {
					z = (Zone) copy.createZone(setZones[j].getZoneName());
					z.copyAttributes((ManagedElement) setZones[j], ZONE);
					zoneCopies.put(setZones[j].getKey(), z);
				}
				s.addZone(z);
			}
		}
		return copy;
	}

	/**
	 * Copies a zone set, detached from any library's list of zone sets.
	 * @param zoneSet  the zone set to copy
	 * @param library  the ZoneLibrary the copy belongs to; null keeps the zone set's library
	 * @param deep     copy its zones too; otherwise the copy refers to the same zones
	 * @return the copy (a ZoneSet)
	 */
	public static Object makeCopy(IZoneSet zoneSet, Object library, boolean deep) {
		ZoneLibrary lib = library instanceof ZoneLibrary ? (ZoneLibrary) library : (ZoneLibrary) zoneSet.getZoneLibrary();
		if (lib == null)
			lib = new ZoneLibrary(fabricOf((ManagedElement) zoneSet), false);
		ZoneSet copy = new ZoneSet(lib, zoneSet.getZoneSetName());
		copy.copyAttributes((ManagedElement) zoneSet, ZONESET);
		copy.markZonesSet(true);
		IZone[] zones = zoneSet.getZones();
		for (int i = 0; i < zones.length; i++) {
			if (deep) {
				Zone z = new Zone(lib, zones[i].getZoneName());
				z.copyAttributes((ManagedElement) zones[i], ZONE);
				copy.addZone(z);
			} else {
				copy.addZone((Zone) zones[i]);
			}
		}
		return copy;
	}

	/** The fabric of a zoning element, or a bare fabric named by the element's key when unresolvable. */
	private static Fabric fabricOf(ManagedElement me) {
		IFabric fabric = me instanceof IZoneLibrary ? ((IZoneLibrary) me).getFabric()
				: me instanceof IZoneSet ? ((IZoneSet) me).getFabric() : null;
		if (fabric instanceof Fabric)
			return (Fabric) fabric;
		String id = me.getKey().getId();
		int slash = id.indexOf('/');
		return new Fabric(slash < 0 ? id : id.substring(0, slash));
	}
}
