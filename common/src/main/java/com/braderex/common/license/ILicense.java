package com.braderex.common.license;

import java.io.Serializable;

/**
 * A server's licence as the client sees it: which features it enables, its limits, and, for an
 * evaluation licence, when it expires.
 */
public interface ILicense extends Serializable {

	boolean isRegistered();

	boolean isEvalLicense();

	/** Expiry of an evaluation licence, in milliseconds since the epoch; 0 when none. */
	long getExpirationDate();

	/** Length of the evaluation period in days. */
	int getAbsExpirationDays();

	int getClientLimit();

	int getPortCountLimit();

	int getOEMCode();

	boolean isPerformanceEnabled();

	boolean isPlanningEnabled();

	boolean isPolicyEngineEnabled();

	boolean isADSIEnabled();
}
