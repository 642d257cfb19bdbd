package com.braderex.common.sanmgr.data.export;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What an export would contain: compressed sizes of the reports and of the SAN with its log, and
 * the performance files available, by switch.
 */
public class ExportSetupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long _compressedReportsSize;
	private long _compressedSANPlusLogSize;
	private HashMap _performanceMap;

	public ExportSetupInfo(long compressedReportsSize, long compressedSANPlusLogSize, HashMap performanceMap) {
		_compressedReportsSize = compressedReportsSize;
		_compressedSANPlusLogSize = compressedSANPlusLogSize;
		_performanceMap = performanceMap;
	}

	public long getCompressedReportsSize() {
		return _compressedReportsSize;
	}

	public long getCompressedSANPlusLogSize() {
		return _compressedSANPlusLogSize;
	}

	public HashMap getPerformanceMap() {
		return _performanceMap;
	}
}
