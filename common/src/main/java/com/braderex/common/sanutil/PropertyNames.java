/*
 * Holds fixed lists of property names for the device list, the port tables and the common tab, a
 * map from names to display labels, and a set of hidden names. The getters return copies of the
 * arrays, so callers never change the shared lists. Label lookup works in both directions, and
 * input with no match is returned as it is.
 */
package com.braderex.common.sanutil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The names of device and port properties, in column order, and their display labels.
 */
public class PropertyNames {
	/**
	 * Status is a column here but is also in HIDDEN, so isHiddenProperty reports it as hidden.
	 */
	private static final String[] DEVICE_LIST = { "Label", "Name", "DeviceType", "WWN", "IPAddress", "Vendor", "Model",
			"SerialNumber", "PortCount", "Firmware", "Comments", "Text1", "Text2", "Text3", "Text4", "Status" };
	private static final String[] PORTS = { "PortLabel", "PortSysName", "OsDeviceName", "SymbolicName", "PortWwn",
			"PortFabricID", "FabricName", "MaxFrameSize", "PortState", "PortType", "ActiveFC4Types", "SupportedFC4Types",
			"PortSpeed", "SupportedSpeed", "SupportedCOS" };
	/**
	 * The same names as DEVICE_LIST, without Status.
	 */
	private static final String[] COMMON_TAB = { "Label", "Name", "DeviceType", "WWN", "IPAddress", "Vendor", "Model",
			"SerialNumber", "PortCount", "Firmware", "Comments", "Text1", "Text2", "Text3", "Text4" };
	/** Internal properties that no dialog shows. */
	private static final Set HIDDEN = new HashSet(java.util.Arrays.asList(new String[] { "GUID", "DeviceTypeOrig",
			"DeviceTypeEditable", "ShowPorts", "IsPlannedDevice", "Position", "Show In Layout", "PortWwn", "FCAddress",
			"Status", "NumberOfDrives" }));
	private static final Map LABELS = new HashMap();
	static {
		// Each row pairs a property name with its display label; the loop below loads the rows
		// into LABELS.
		String[][] labels = { { "Label", "Label" }, { "Name", "Name" }, { "DeviceType", "Device Type" }, { "WWN", "WWN" },
				{ "IPAddress", "IP Address" }, { "Vendor", "Vendor" }, { "Model", "Model" }, { "SerialNumber", "Serial Number" },
				{ "PortCount", "Port Count" }, { "Firmware", "Firmware" }, { "Comments", "Comments" }, { "Text1", "Text 1" },
				{ "Text2", "Text 2" }, { "Text3", "Text 3" }, { "Text4", "Text 4" }, { "Status", "Status" },
				{ "PortLabel", "Port Label" }, { "PortSysName", "Port Name" }, { "OsDeviceName", "OS Device Name" },
				{ "SymbolicName", "Symbolic Name" }, { "PortWwn", "Port WWN" }, { "PortFabricID", "Fabric Address" },
				{ "FabricName", "Fabric Name" }, { "MaxFrameSize", "Max Frame Size" }, { "PortState", "Port State" },
				{ "PortType", "Port Type" }, { "ActiveFC4Types", "Active FC4 Types" },
				{ "SupportedFC4Types", "Supported FC4 Types" }, { "PortSpeed", "Port Speed" },
				{ "SupportedSpeed", "Supported Speed" }, { "SupportedCOS", "Supported Classes" } };
		for (int i = 0; i < labels.length; i++)
			LABELS.put(labels[i][0], labels[i][1]);
	}

	private PropertyNames() {
	}

	public static String[] getDeviceListPropertyNames() {
		// clone gives a new array on each call, so a caller may reorder or overwrite it freely.
		return (String[]) DEVICE_LIST.clone();
	}

	public static String[] getPortPropertyNames() {
		return (String[]) PORTS.clone();
	}

	/** The device list names followed by the port names. */
	public static String[] getDeviceTreePropertyNames() {
		// Device names come first and port names follow at offset DEVICE_LIST.length. With 16
		// device names and 15 port names, PortLabel lands at index 16 of a 31-entry result.
		String[] result = new String[DEVICE_LIST.length + PORTS.length];
		System.arraycopy(DEVICE_LIST, 0, result, 0, DEVICE_LIST.length);
		System.arraycopy(PORTS, 0, result, DEVICE_LIST.length, PORTS.length);
		return result;
	}

	public static String[] getCommonTabNames() {
		return (String[]) COMMON_TAB.clone();
	}

	/** The display label of a property; a name without one is its own label. */
	public static String getPropertyLabel(String name) {
		String label = (String) LABELS.get(name);
		return label != null ? label : name;
	}

	/** The property name of a display label; a label that names no property is returned unchanged. */
	public static String getPropertyName(String label) {
		// This is a linear search in unspecified HashMap order, so it depends on every label in
		// the table being distinct, which they are. For example, "Device Type" gives "DeviceType".
		for (Iterator it = LABELS.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue().equals(label))
				return (String) e.getKey();
		}
		return label;
	}

	public static boolean isHiddenProperty(String name) {
		// A name is hidden if it is in HIDDEN or starts with "S_". Null is tested only before the
		// prefix check, since HashSet.contains simply gives false for it.
		return HIDDEN.contains(name) || (name != null && name.startsWith("S_"));
	}
}
