package com.braderex.common.coremodel;

/**
 * The zones and zone sets of a fabric, either as discovered or as the user keeps them.
 */
public interface IZoneLibrary extends IManagedElement {
	IFabric getFabric();

	IZone[] getZones();

	IZoneSet[] getZoneSets();

	boolean isDiscovered();

	IApplication getApplication();
}
