package com.braderex.common.coremodel;

/**
 * A named zone of members.
 */
public interface IZone extends ICMCollection {
	String getZoneName();

	ZoneMember[] getMembers();

	int getNumOfMembers();

	IZoneLibrary getZoneLibrary();

	IFabric getFabric();
}
