/*
 * Provides static helpers for the zoning view: display labels for fabrics, elements, ports, zones,
 * zone sets and applications, checks on zone identifiers, unused names and labels drawn from a
 * zone library, and a count-based comparison of two zone sets. The label helpers prefer an
 * explicitly set label, fall back to a name, and return an empty string instead of null.
 * diffZoneSets pairs zones by label, compares paired zones member by member through diffZones, and
 * adds the counts into a ZoneSetDiff.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.coremodel.IApplication;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneLibrary;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MEUtil {

	/**
	 * Upper bound on identifier length used by isValidZoneIdentifier.
	 */
	public static final int MAX_ZONE_IDENTIFIER_LENGTH = 58;

	public static String getFabricLabel(IFabric fabric) {

		String label = null;
		
		// set the label
		if (((IManagedElement)fabric).isLabelSet()) {
			label = ((IManagedElement)fabric).getLabel();
		} else {
			label = fabric.getFabricName();
		}
		
		// avoid NPE
		return (label==null) ? "" : label;
		
	}

	/**
	 * Unlike the fabric, zone and zone set helpers, the name is read only when isNameSet reports
	 * it; otherwise the result is empty.
	 */
	public static String getMELabel(IManagedElement node) {
		String result = null;
		if(node.isLabelSet()) {
			result = node.getLabel();
		} else if(node.isNameSet()) {
			result = node.getName();
		}
		return result == null ? "" : result;
	}

	/**
	 * Falls back to the port number as text, e.g. port 7 gives "7"; with neither set, returns null
	 * when nullIfNotSet is true and an empty string otherwise.
	 */
	public static String getPortLabel(IFCPort port, boolean nullIfNotSet) {
		String result = null;
		if(((IManagedElement)port).isLabelSet()) {
			result = ((IManagedElement)port).getLabel();
		} else if(((INetworkPort)port).isPortNumberSet()) {
			result = String.valueOf(((INetworkPort)port).getPortNumber());
		}
		return result == null ? nullIfNotSet ? null : "" : result;
	}

	public static String getPortLabel(IFCPort port) {
		return getPortLabel(port, false);
	}

	public static String getZoneLabel(IZone zone) {

		String label = null;
		
		if (((IManagedElement)zone).isLabelSet()) {
			label = ((IManagedElement)zone).getLabel();
		} else {
			label = zone.getZoneName();
		}

		// avoid NPE
		return (label==null) ? "" : label;
	
	}

	public static String getZoneSetLabel(IZoneSet zoneSet) {

		String label = null;
		
		if (((IManagedElement)zoneSet).isLabelSet()) {
			label = ((IManagedElement)zoneSet).getLabel();
		} else {
			label = zoneSet.getZoneSetName();
		}
		
		// avoid NPE
		return (label==null) ? "" : label;

	}

	public static String getApplicationLabel(IApplication application) {
		String result = null;
		if(((IManagedElement)application).isLabelSet()) {
			result = ((IManagedElement)application).getLabel();
		} else {
			result = ((IManagedElement)application).getName();
		}
		return result == null ? "" : result;
	}

	/**
	 * Accepts 1 to 58 characters starting with a letter, followed only by letters, digits or
	 * underscores: "Zone_1" passes, "1zone" and "zone-a" fail. The identifier must not be null.
	 * The Character tests are Unicode-aware, so non-ASCII letters also pass.
	 */
	public static boolean isValidZoneIdentifier(String identifier) {
		if(identifier.length() == 0 || identifier.length() > MAX_ZONE_IDENTIFIER_LENGTH) return false;
		char first = identifier.charAt(0);
		if(!Character.isLetter(first)) return false;
		for(int i = 1; i < identifier.length(); i++) {
			char ch = identifier.charAt(i);
			if(!Character.isLetterOrDigit(ch) && ch != '_') return false;
		}
		return true;
	}

	public static String generateUniqueZoneName(IZoneLibrary library) {
		// Zone set names and zone names share one case-sensitive set, so a new zone name also
		// avoids every zone set name, and vice versa.
		Set existingNames = buildNameSet(library);
		return StringUtil.generateUniqueName("uiZone", "uiZone_{0}", existingNames);
	}

	public static String generateUniqueZoneSetName(IZoneLibrary library) {
		Set existingNames = buildNameSet(library);
		return StringUtil.generateUniqueName("uiZoneSet", "uiZoneSet_{0}", existingNames);
	}
	
	public static String generateUniqueLabel(IZoneLibrary library, String baseLabel, String formatLabel) {
		// Checked against labels rather than names, in a case-insensitive set, so "ZoneA" counts
		// as taken when "zonea" exists.
		Set existingLabels = buildLabelSet(library);
		return StringUtil.generateUniqueName(baseLabel, formatLabel, existingLabels);
	}

	public static ZoneSetDiff diffZoneSets(IZoneSet zoneSet1, IZoneSet zoneSet2) {
		// Either zone set may be null and then counts as empty with an empty label. Example: set1
		// has A (3 members) and B, set2 has B with one member swapped and C (4 members); A gives 1
		// removed zone and 3 removed members, B adds 1 added and 1 removed member, and C gives 1
		// added zone and 4 added members.
		String label1 = zoneSet1 != null ? getZoneSetLabel(zoneSet1) : "";
		String label2 = zoneSet2 != null ? getZoneSetLabel(zoneSet2) : "";
		// Zone set labels are compared ignoring case, while zones below are paired by exact label
		// through a HashMap.
		ZoneSetDiff diff = new ZoneSetDiff(!label1.equalsIgnoreCase(label2));
		Map zoneSet2Zones = buildZoneLabelMap(zoneSet2);
		IZone[] zoneSet1Zones = (zoneSet1 != null ? zoneSet1.getZones() : new IZone[0]);
		for(int i = 0; i < zoneSet1Zones.length; i++) {
			IZone zone1 = zoneSet1Zones[i]; 
			String name = getZoneLabel(zone1);
			// Removing the matched zone from the map leaves only the zones unique to zoneSet2 for
			// the loop below.
			IZone zone2 = (IZone)zoneSet2Zones.remove(name);
			if(zone2 != null) {
				diff.add(diffZones(zone1, zone2));
			} else {
				diff.removedZoneCount++;
				diff.removedMemberCount += zone1.getNumOfMembers();
			}
		}
		for(Iterator it = zoneSet2Zones.values().iterator(); it.hasNext(); ) {
			IZone zone = (IZone)it.next();
			diff.addedZoneCount++;
			diff.addedMemberCount += zone.getNumOfMembers();
		}
		return diff;
	}

	private static ZoneDiff diffZones(IZone zone1, IZone zone2) {
		// Relies on ZoneMember equality: members of zone1 not found in zone2 count as removed, and
		// whatever remains of zone2 counts as added.
		Set zone2Members = new HashSet(Arrays.asList(zone2.getMembers()));
		ZoneMember[] zone1Members = zone1.getMembers();
		ZoneDiff diff = new ZoneDiff();
		for(int i = 0; i < zone1Members.length; i++) {
			ZoneMember member = zone1Members[i];
			if(!zone2Members.remove(member)) {
				diff.removedCount++;
			}
		}
		diff.addedCount = zone2Members.size();
		return diff;
	 }

	public static Set buildLabelSet(IZoneLibrary library) {
		// Sorted case-insensitively, so labels differing only in case collapse into one entry.
		Set set = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		IZoneSet[] zoneSets = library.getZoneSets();
		for(int i = 0; i < zoneSets.length; i++) {
			set.add(getZoneSetLabel(zoneSets[i]));
		}
		IZone[] zones = library.getZones();
		for(int i = 0; i < zones.length; i++) {
			set.add(getZoneLabel(zones[i]));
		}
		return set;
	}
	
	/**
	 * Created only inside MEUtil; the counts start at zero and are built up by diffZoneSets and
	 * add.
	 */
	public static class ZoneSetDiff {
		private int addedMemberCount;
		private int removedMemberCount;
		private int addedZoneCount;
		private int removedZoneCount;
		private boolean labelDifferent;
		private ZoneSetDiff(boolean labelDifferent) {
			this.labelDifferent = labelDifferent;
		}
		
		public int getAddedMemberCount() {
			return addedMemberCount;
		}

		public int getAddedZoneCount() {
			return addedZoneCount;
		}

		public int getRemovedMemberCount() {
			return removedMemberCount;
		}

		public int getRemovedZoneCount() {
			return removedZoneCount;
		}
		
		public boolean isAnythingAdded() {
			return addedMemberCount > 0 || addedZoneCount > 0;
		}

		public boolean isAnythingRemoved() {
			return removedMemberCount > 0 || removedZoneCount > 0;
		}
		
		public boolean isLabelDifferent() {
			return labelDifferent;
		}

		/**
		 * A rename alone makes the zone sets differ even when no zones or members changed.
		 */
		public boolean isAnythingDifferent() {
			return isAnythingAdded() || isAnythingRemoved() || isLabelDifferent();
		}
		
		public String toString() {
			return "MEUtil.ZoneSetDiff(addedZoneCount=" + addedZoneCount + ", removedZoneCount=" + removedZoneCount + ", addedMemberCount=" + addedMemberCount + ", removedMemberCount=" + removedMemberCount + ")";
		}

		private void add(ZoneDiff diff) {
			addedMemberCount += diff.addedCount;
			removedMemberCount += diff.removedCount;
		}
	}
	
	private static class ZoneDiff {
		int addedCount;
		int removedCount;
	}
	
	private static Set buildNameSet(IZoneLibrary library) {
		Set set = new HashSet();
		IZoneSet[] zoneSets = library.getZoneSets();
		for(int i = 0; i < zoneSets.length; i++) {
			set.add(zoneSets[i].getZoneSetName());
		}
		IZone[] zones = library.getZones();
		for(int i = 0; i < zones.length; i++) {
			set.add(zones[i].getZoneName());
		}
		return set;
	}

	private static Map buildZoneLabelMap(IZoneSet zoneSet) {
		Map map = new HashMap();
		// A null zone set yields an empty map.
		if(zoneSet == null) return map;
		IZone[] zones = zoneSet.getZones();
		for(int i = 0; i < zones.length; i++) {
			map.put(getZoneLabel(zones[i]), zones[i]);
		}
		return map;
	}
	
}
