package com.braderex.common.sanmgr;

/**
 * Thrown by the server when the session's role does not allow the operation.
 */
public class PermissionException extends Exception {
	private static final long serialVersionUID = 1L;

	public PermissionException(String message) {
		super(message);
	}
}
