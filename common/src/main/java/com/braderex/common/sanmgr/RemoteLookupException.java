package com.braderex.common.sanmgr;

/**
 * The server's remote object could not be found or reached.
 */
public class RemoteLookupException extends Exception {
	private static final long serialVersionUID = 1L;

	public RemoteLookupException(String message) {
		super(message);
	}

	public RemoteLookupException(Throwable cause) {
		super(String.valueOf(cause), cause);
	}
}
