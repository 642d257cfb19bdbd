package com.braderex.common.sanmgr.data.export;

import com.braderex.common.exception.InvalidFormatException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The manifest of an export archive.  The archive is a ZIP file whose entry "MANIFEST" is a
 * properties text with "version" (e.g. "SN3.1"), "san" and "plan" (true/false).
 * getVersion() returns the interned version string, so it can be compared with literals.
 */
public class Manifest {
	public static final String ENTRY_NAME = "MANIFEST";

	private String _version;
	private boolean _san;
	private boolean _plan;

	public Manifest(File archive) throws FileNotFoundException, IOException, InvalidFormatException {
		if (!archive.isFile()) {
			throw new FileNotFoundException(archive.getPath());
		}
		Properties properties = new Properties();
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(ENTRY_NAME);
			if (entry == null) {
				throw new InvalidFormatException(archive.getName() + " has no " + ENTRY_NAME);
			}
			try (InputStream in = zip.getInputStream(entry)) {
				properties.load(in);
			}
		} catch (ZipException ex) {
			throw new InvalidFormatException(archive.getName() + " is not an export archive: " + ex.getMessage());
		}
		String version = properties.getProperty("version");
		_version = version == null ? null : version.trim().intern();
		_san = Boolean.parseBoolean(properties.getProperty("san"));
		_plan = Boolean.parseBoolean(properties.getProperty("plan"));
	}

	public boolean isValid() {
		return _version != null && _version.length() > 0 && (_san || _plan);
	}

	public String getVersion() {
		return _version;
	}

	/** The version without its product prefix, e.g. "3.1" for "SN3.1". */
	public String getVersionNumber() {
		if (_version == null) {
			return null;
		}
		int i = 0;
		while (i < _version.length() && !Character.isDigit(_version.charAt(i))) {
			i++;
		}
		return _version.substring(i);
	}

	public boolean isSAN() {
		return _san;
	}

	public boolean isPlan() {
		return _plan;
	}
}
