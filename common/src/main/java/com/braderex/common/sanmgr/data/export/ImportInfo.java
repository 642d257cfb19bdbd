package com.braderex.common.sanmgr.data.export;

import com.braderex.common.util.FileTransfer;

import java.io.Serializable;

/**
 * An import request: the uploaded export archive and whether its performance data is imported.
 * The server answers with an import key, "import:SAN:&lt;name&gt;" or "import:PLAN:&lt;name&gt;",
 * which is also the name of the imported view.
 */
public class ImportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String _PREFIX = "import:";
	private static final String _SAN = "SAN:";
	private static final String _PLAN = "PLAN:";

	private FileTransfer.SessionMetadata _archive;
	private boolean _importPerformanceData;

	public ImportInfo(FileTransfer.SessionMetadata archive, boolean importPerformanceData) {
		_archive = archive;
		_importPerformanceData = importPerformanceData;
	}

	public FileTransfer.SessionMetadata getArchive() {
		return _archive;
	}

	public boolean isImportPerformanceData() {
		return _importPerformanceData;
	}

	public static String createImportKey(boolean isSAN, String sanName) {
		return _PREFIX + (isSAN ? _SAN : _PLAN) + sanName;
	}

	public static boolean isValidImportKey(String key) {
		return key != null && (key.startsWith(_PREFIX + _SAN) || key.startsWith(_PREFIX + _PLAN));
	}

	public static boolean importTypeIsSAN(String key) {
		return key != null && key.startsWith(_PREFIX + _SAN);
	}

	/** The SAN name in a valid import key; the key itself otherwise. */
	public static String extractImportSANName(String key) {
		if (!isValidImportKey(key)) {
			return key;
		}
		return key.substring(key.indexOf(':', _PREFIX.length()) + 1);
	}
}
