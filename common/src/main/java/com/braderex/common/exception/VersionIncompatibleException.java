package com.braderex.common.exception;

/**
 * A remote party runs a version this side cannot work with; getVersion gives that version.
 */
public class VersionIncompatibleException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String _version;

	public VersionIncompatibleException(String message, String version)
	{
		super(message);
		_version = version;
	}

	public String getVersion()
	{
		return _version;
	}
}
