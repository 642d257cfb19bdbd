package com.braderex.common.coremodel;

/**
 * A SCSI path from an initiator to a LUN of a target controller.
 */
public interface ISCSIInterface extends IManagedElement {
	String getInitiatorId();

	boolean isInitiatorIdSet();

	String getTargetId();

	boolean isTargetIdSet();

	String getLunId();

	boolean isLunIdSet();

	String getOSDeviceName();

	boolean isOSDeviceNameSet();

	String getTiming();

	boolean isTimingSet();

	IOSVolume getOSVolume();

	IStorageVolume getStorageVolume();

	ISCSIController getTargetController();
}
