package com.braderex.common.sanutil;

import com.braderex.common.coremodel.ISCSIInterface;

/**
 * The LUN of a SCSI interface as the performance tables show it.
 */
public class LunPortData {
	private final ISCSIInterface _interface;

	public LunPortData(ISCSIInterface scsiInterface) {
		_interface = scsiInterface;
	}

	/** The LUN number the host OS uses, or -1 when unknown. */
	public int getOsIdLun() {
		if (_interface == null || !_interface.isLunIdSet())
			return -1;
		try {
			return Integer.parseInt(_interface.getLunId().trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
}
