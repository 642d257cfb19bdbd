package com.braderex.common.coremodel;

/**
 * A fibre channel fabric: its ports and its zone libraries.
 */
public interface IFabric extends IManagedElement {
	String getFabricName();

	IFCPort[] getPorts();

	ZoneLibrary getDiscoveredZoneLibrary();

	ZoneLibrary getSanavZoneLibrary();

	boolean isDefaultZoneEnabled();
}
