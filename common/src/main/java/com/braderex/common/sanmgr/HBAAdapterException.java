package com.braderex.common.sanmgr;

/**
 * Thrown by the server when in-band discovery cannot use the host bus adapters.
 */
public class HBAAdapterException extends Exception {
	private static final long serialVersionUID = 1L;

	public HBAAdapterException(String message) {
		super(message);
	}
}
