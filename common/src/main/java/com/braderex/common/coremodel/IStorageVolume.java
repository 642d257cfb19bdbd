/*
 * Read-only view of a storage volume; most getters pair with an isXxxSet test.
 */
package com.braderex.common.coremodel;

/**
 * A storage volume (LUN) of a storage device.
 */
public interface IStorageVolume extends IManagedElement {
	/**
	 * A primitive result such as this one cannot itself show that no value was reported;
	 * isAssignedSet tells that case apart.
	 */
	int getAssigned();

	boolean isAssignedSet();

	String getBlockSize();

	boolean isBlockSizeSet();

	IFCPort getBoundPortSet();

	String getHotSpares();

	boolean isHotSparesSet();

	String getLunId();

	boolean isLunIdSet();

	byte getLunState();

	boolean isLunStateSet();

	String getNumOfDisks();

	boolean isNumOfDisksSet();

	String getRAIDType();

	boolean isRAIDTypeSet();

	long getTotalSize();

	boolean isTotalSizeSet();

	String getUniqueId();
}
