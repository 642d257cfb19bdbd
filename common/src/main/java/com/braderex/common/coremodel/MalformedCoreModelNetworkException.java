package com.braderex.common.coremodel;

/**
 * An update would leave the network of managed elements inconsistent.
 */
public class MalformedCoreModelNetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public MalformedCoreModelNetworkException(String message) {
		super(message);
	}
}
