package com.braderex.common.coremodel;

/**
 * A point-to-point link seen from its originating port.
 */
public interface IFCLink extends IFCConnection {
	IFCPort getOriginatingPort();

	IFCPort getTerminatingPort();
}
