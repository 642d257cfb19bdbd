package com.braderex.common.license;

/**
 * Judges a licence.  A licence is valid when it allows at least one client and one port and,
 * if it is an evaluation licence, has an expiry date.  An evaluation licence is expired once its
 * expiry date has passed; a missing licence counts as invalid and expired.
 */
public class LicensePolicy {

	private LicensePolicy() {
	}

	public static boolean isValid(ILicense license) {
		if (license == null || license.getClientLimit() <= 0 || license.getPortCountLimit() <= 0) {
			return false;
		}
		return !license.isEvalLicense() || license.getExpirationDate() > 0;
	}

	public static boolean isExpired(ILicense license) {
		if (license == null) {
			return true;
		}
		return license.isEvalLicense() && System.currentTimeMillis() > license.getExpirationDate();
	}
}
