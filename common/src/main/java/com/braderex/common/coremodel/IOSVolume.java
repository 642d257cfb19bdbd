package com.braderex.common.coremodel;

/**
 * A volume as the host's operating system sees it.
 */
public interface IOSVolume extends IManagedElement {
	String getAccessPath();

	String getUserLabel();

	String getVolumeLabel();
}
