package com.braderex.common.sanmgr.data;

/**
 * The server refused a change to a user (e.g. an unknown ID or the last administrator).
 */
public class UserException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserException(String message) {
		super(message);
	}
}
