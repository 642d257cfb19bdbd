package com.braderex.common.sanmgr;

import com.braderex.common.exception.ChainedException;

/**
 * A failure reported by the SAN manager server.  The cause chain can carry a more specific
 * reason (PermissionException, ClientLimitException, HBAAdapterException ...), found with
 * getChainedThrowable(Class).
 */
public class SANMgrException extends ChainedException {
	private static final long serialVersionUID = 1L;

	public SANMgrException(String message) {
		super(message);
	}

	public SANMgrException(String message, Throwable cause) {
		super(message, cause);
	}
}
