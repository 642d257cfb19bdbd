package com.braderex.common.coremodel;

import java.util.List;

/**
 * The SCSI controller behind an FC port.
 */
public interface ISCSIController extends IManagedElement {
	IFCPort getFCPort();

	ISCSIInterface[] getAccessedStorage();

	List getBoundStorageSet();
}
