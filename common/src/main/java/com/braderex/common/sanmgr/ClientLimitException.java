package com.braderex.common.sanmgr;

/**
 * Thrown by the server when a login would exceed the licensed number of clients.
 */
public class ClientLimitException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClientLimitException(String message) {
		super(message);
	}
}
