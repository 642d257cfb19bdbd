/*
 * Models a zone as an element keyed under its library's key that refers back to the library, and
 * reaches its fabric through that library. Members are ZoneMember values kept in a list stored as
 * an attribute. The list is created only when a member is first added, so reading a zone without
 * members gives an empty array and stores nothing.
 */
package com.braderex.common.coremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of a zone library; its members are values, not elements.
 */
public class Zone extends ManagedElement implements IZone {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_ZONE_NAME = new Attribute("zoneName");

	public Zone(ZoneLibrary library, String zoneName) {
		super(new Key(ElementType.FCZONE, library.getKey().getId() + "/" + zoneName));
		set(ATTR_ZONE_NAME, zoneName);
		setRef(ATTR_ZONE_LIBRARY, library);
	}

	public String getZoneName() {
		return (String) get(ATTR_ZONE_NAME);
	}

	public IZoneLibrary getZoneLibrary() {
		return (IZoneLibrary) ref(ATTR_ZONE_LIBRARY);
	}

	public IFabric getFabric() {
		IZoneLibrary library = getZoneLibrary();
		return library == null ? null : library.getFabric();
	}

	/**
	 * Stores an empty list when the attribute holds none, then returns the stored list so add and
	 * remove act on it.
	 */
	private List members() {
		if (!(get(ATTR_MEMBERS) instanceof List))
			set(ATTR_MEMBERS, new ArrayList());
		return (List) get(ATTR_MEMBERS);
	}

	public ZoneMember[] getMembers() {
		List l = get(ATTR_MEMBERS) instanceof List ? (List) get(ATTR_MEMBERS) : new ArrayList();
		return (ZoneMember[]) l.toArray(new ZoneMember[l.size()]);
	}

	public int getNumOfMembers() {
		return getMembers().length;
	}

	/**
	 * Duplicates are found with ZoneMember.equals, so a WWN that differs only in case is not added
	 * twice.
	 */
	public void addMember(ZoneMember member) {
		if (!members().contains(member))
			members().add(member);
	}

	public void removeMember(ZoneMember member) {
		// Checks first so that removing from a zone without members does not create an empty list.
		if (get(ATTR_MEMBERS) instanceof List)
			members().remove(member);
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(get(ATTR_ACTIVE));
	}

	public void setActive(boolean active) {
		set(ATTR_ACTIVE, Boolean.valueOf(active));
	}

	public void markActiveSet(boolean set) {
		if (set && !isAttributeSet(ATTR_ACTIVE))
			setActive(false);
		else if (!set)
			markSet(ATTR_ACTIVE, false, false);
	}

	public void markMembersSet(boolean set) {
		markSet(ATTR_MEMBERS, set, true);
	}
}
