/*
 * Constants for every attribute a managed element can hold. ManagedElement stores, reads and tests
 * each value by the attribute's name string, so that name is the slot the value lives in.
 */
package com.braderex.common.coremodel;

/**
 * The attributes of managed elements. Names of user-visible attributes equal their property names.
 */
public interface IManagedElementAttributes {
	IAttribute ATTR_NAME = new Attribute("Name");
	IAttribute ATTR_LABEL = new Attribute("Label");
	/**
	 * The description lives under the name "Comments", so getDescription, setDescription and
	 * isDescriptionSet all use that slot.
	 */
	IAttribute ATTR_DESCRIPTION = new Attribute("Comments");
	/**
	 * ManagedElement.isOnline casts this value to Boolean and counts an unset or null value as
	 * online.
	 */
	IAttribute ATTR_ONLINE = new Attribute("Online");
	/**
	 * getManagedElementsByIP compares the given ip string to this value with String.equals, so an
	 * element matches only when the value is an equal String.
	 */
	IAttribute ATTR_IPADDRESS = new Attribute("IPAddress");
	IAttribute ATTR_DEVICE_TYPE = new Attribute("DeviceType");
	IAttribute ATTR_VENDOR = new Attribute("Vendor");
	IAttribute ATTR_MODEL = new Attribute("Model");
	IAttribute ATTR_FIRMWARE = new Attribute("Firmware");
	IAttribute ATTR_SERIAL_NUMBER = new Attribute("SerialNumber");
	IAttribute ATTR_HUB = new Attribute("Hub");
	IAttribute ATTR_IN_BAND = new Attribute("InBand");
	IAttribute ATTR_OUT_OF_BAND = new Attribute("OutOfBand");
	/** The device's newest real-time performance sample (PerformanceData or InBandPerformanceData). */
	IAttribute ATTR_PERFORMANCE = new Attribute("Performance");
	// references (values are IKeys or lists of IKeys)
	IAttribute ATTR_PORTS = new Attribute("ports");
	/**
	 * A reference value is one IKey, read by ref, or a List of IKeys, read by refs.
	 * ManagedElement.setAttribute and put turn a ManagedElement value into its key before storing
	 * it.
	 */
	IAttribute ATTR_NODE = new Attribute("node");
	IAttribute ATTR_FABRIC = new Attribute("fabric");
	IAttribute ATTR_CONNECTION = new Attribute("connection");
	IAttribute ATTR_CONTAINER = new Attribute("container");
	IAttribute ATTR_LOOP = new Attribute("loop");
	IAttribute ATTR_HBAS = new Attribute("hbas");
	IAttribute ATTR_ZONES = new Attribute("zones");
	IAttribute ATTR_ZONESETS = new Attribute("zoneSets");
	IAttribute ATTR_MEMBERS = new Attribute("members");
	IAttribute ATTR_ACTIVE = new Attribute("active");
	IAttribute ATTR_ZONE_LIBRARY = new Attribute("zoneLibrary");
	IAttribute ATTR_DISCOVERED_ZONE_LIBRARY = new Attribute("discoveredZoneLibrary");
	IAttribute ATTR_SANAV_ZONE_LIBRARY = new Attribute("sanavZoneLibrary");
	IAttribute ATTR_DEFAULT_ZONE = new Attribute("defaultZoneEnabled");
	IAttribute ATTR_APPLICATION = new Attribute("application");
	IAttribute ATTR_PORT_NUMBER = new Attribute("PortNumber");
	IAttribute ATTR_FABRIC_ADDRESS = new Attribute("FCAddress");
	IAttribute ATTR_SPEED = new Attribute("Speed");
	IAttribute ATTR_MAX_SPEED = new Attribute("MaxSpeed");
	IAttribute ATTR_ORIGINATING_PORT = new Attribute("originatingPort");
	IAttribute ATTR_TERMINATING_PORT = new Attribute("terminatingPort");
	IAttribute ATTR_ATTACHED_PORT = new Attribute("attachedPort");
	IAttribute ATTR_REALIZED_BY = new Attribute("realizedBy");
}
