package com.braderex.common.coremodel;

/**
 * A named set of zones; at most one per fabric is active.
 */
public interface IZoneSet extends ICMCollection {
	String getZoneSetName();

	IZone[] getZones();

	int getNumOfZones();

	IZoneLibrary getZoneLibrary();

	IFabric getFabric();
}
