package com.braderex.common.sanutil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The numeric device type codes and their display names.
 */
public class DeviceTypes {
	public static final int HBA = 2713;
	public static final int NAS = 2714;
	public static final int SWITCH = 2715;
	public static final int STORAGE = 2716;
	public static final int BRIDGE = 2717;
	public static final int TAPE = 2718;
	public static final int HUB = 2720;
	public static final int LOOP = 2721;
	public static final int JBOD = 2722;
	public static final int JDISK = 2723;
	public static final int MANAGER = 2727;
	public static final int HOST = 2728;
	public static final int FABRIC = 2729;
	public static final int PORT = 2730;
	public static final int UNKNOWN = 2925;
	public static final int TEXT = 1236;
	public static final int HOST_GROUP = 1237;
	public static final int SWITCH_GROUP = 1238;
	public static final int LOOP_GROUP = 1240;
	public static final int BRIDGE_GROUP = 1243;
	public static final int STORAGE_GROUP = 1246;

	/** Types the user may give a discovered end device (those the map lays out). */
	public static final int[] TERMINAL_TYPES = { HBA, NAS, STORAGE, TAPE, MANAGER, UNKNOWN };
	/** Types the planning tool can place. */
	public static final int[] PLANNING_TYPES = { HBA, NAS, SWITCH, STORAGE, BRIDGE, TAPE, HUB, JBOD, JDISK, MANAGER, HOST, TEXT, UNKNOWN };
	/** Types that exist as devices (not groups). */
	private static final int[] SUPPORTED_TYPES = { HBA, NAS, SWITCH, STORAGE, BRIDGE, TAPE, HUB, LOOP, JBOD, JDISK, MANAGER, HOST, UNKNOWN };

	private static final Map _names = new LinkedHashMap();
	static {
		_names.put(Integer.valueOf(HBA), "HBA");
		_names.put(Integer.valueOf(NAS), "NAS");
		_names.put(Integer.valueOf(SWITCH), "Switch");
		_names.put(Integer.valueOf(STORAGE), "Storage");
		_names.put(Integer.valueOf(BRIDGE), "Bridge");
		_names.put(Integer.valueOf(TAPE), "Tape");
		_names.put(Integer.valueOf(HUB), "Hub");
		_names.put(Integer.valueOf(LOOP), "Loop");
		_names.put(Integer.valueOf(JBOD), "JBOD");
		_names.put(Integer.valueOf(JDISK), "JBOD Disk");
		_names.put(Integer.valueOf(MANAGER), "Manager");
		_names.put(Integer.valueOf(HOST), "Server");
		_names.put(Integer.valueOf(FABRIC), "Fabric");
		_names.put(Integer.valueOf(PORT), "Port");
		_names.put(Integer.valueOf(UNKNOWN), "Unknown");
		_names.put(Integer.valueOf(TEXT), "Text");
		_names.put(Integer.valueOf(HOST_GROUP), "Server Group");
		_names.put(Integer.valueOf(SWITCH_GROUP), "Switch Group");
		_names.put(Integer.valueOf(LOOP_GROUP), "Loop Group");
		_names.put(Integer.valueOf(BRIDGE_GROUP), "Bridge Group");
		_names.put(Integer.valueOf(STORAGE_GROUP), "Storage Group");
	}

	private DeviceTypes() {
	}

	/** The display name of a code. */
	public static String getDeviceTypeString(int type) {
		String name = (String) _names.get(Integer.valueOf(type));
		return name != null ? name : (String) _names.get(Integer.valueOf(UNKNOWN));
	}

	/** The display name for a code given as a string ("2715"); a display name is returned unchanged. */
	public static String getDeviceTypeString(String type) {
		if (type == null)
			return getDeviceTypeString(UNKNOWN);
		if (_names.containsValue(type))
			return type;
		return getDeviceTypeString(getDeviceTypeFromIntString(type));
	}

	public static String getDeviceTypeString(DeviceType type) {
		return getDeviceTypeString(type.getCode());
	}

	/** The code of a display name; UNKNOWN if there is none. */
	public static int getDeviceTypeInt(String name) {
		for (Iterator it = _names.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue().equals(name))
				return ((Integer) e.getKey()).intValue();
		}
		return UNKNOWN;
	}

	/** The code in a numeric string; UNKNOWN for null or text that is not a number. */
	public static int getDeviceTypeFromIntString(String code) {
		if (code == null)
			return UNKNOWN;
		try {
			return Integer.parseInt(code.trim());
		} catch (NumberFormatException ex) {
			return UNKNOWN;
		}
	}

	/** Display names of every type, groups included. */
	public static String[] getDeviceTypeStrings() {
		return (String[]) _names.values().toArray(new String[_names.size()]);
	}

	/** Display names of the device types (no groups, fabrics or ports). */
	public static String[] getSupportedDeviceTypeStrings() {
		String[] result = new String[SUPPORTED_TYPES.length];
		for (int i = 0; i < result.length; i++)
			result[i] = getDeviceTypeString(SUPPORTED_TYPES[i]);
		return result;
	}
}
