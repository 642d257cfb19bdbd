package com.braderex.common.sanmgr;

import java.rmi.RemoteException;

/**
 * A server was not found, or not ready, within the allowed time.
 */
public class LookupTimeoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public LookupTimeoutException(String message) {
		super(message);
	}

	public LookupTimeoutException(String message, RemoteException cause) {
		super(message, cause);
	}
}
