/*
 * Checks LicensePolicy's validity and expiry rules against licences built from a few values, and
 * checks that LicenseInfo copies give the same answers as the licences they copy. Validity and
 * expiry are separate checks, so an evaluation licence past its date is still valid but expired.
 */
package com.braderex.common.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicensePolicyTest {
	/**
	 * Milliseconds in one day, 86,400,000, used to place expiry dates a day either side of now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** A licence with the given values; nothing else enabled. */
	private static ILicense license(final int clients, final int ports, final boolean eval, final long expires) {
		// Only the limits, the evaluation flag and the expiration date vary; every other member
		// returns a fixed value.
		return new ILicense() {
			public boolean isRegistered() { return false; }
			public boolean isEvalLicense() { return eval; }
			public long getExpirationDate() { return expires; }
			public int getAbsExpirationDays() { return 30; }
			public int getClientLimit() { return clients; }
			public int getPortCountLimit() { return ports; }
			public int getOEMCode() { return 0; }
			public boolean isPerformanceEnabled() { return false; }
			public boolean isPlanningEnabled() { return false; }
			public boolean isPolicyEngineEnabled() { return false; }
			public boolean isADSIEnabled() { return false; }
		};
	}

	@Test
	public void missingAndEmptyLicencesAreInvalid() {
		// A missing licence is both invalid and expired. An empty LicenseInfo, a copy of null, a
		// client or port limit of 0, and an evaluation licence with date 0 are all invalid.
		assertFalse(LicensePolicy.isValid(null));
		assertTrue(LicensePolicy.isExpired(null));
		assertFalse(LicensePolicy.isValid(new LicenseInfo()));
		assertFalse(LicensePolicy.isValid(new LicenseInfo(null)));
		assertFalse(LicensePolicy.isValid(license(0, 64, false, 0)));
		assertFalse(LicensePolicy.isValid(license(5, 0, false, 0)));
		assertFalse(LicensePolicy.isValid(license(5, 64, true, 0)));
	}

	@Test
	public void licenceWithLimitsIsValidAndCopiesStayValid() {
		ILicense permanent = license(5, 64, false, 0);
		// Limits above zero on a non-evaluation licence with expiration 0 give a licence that is
		// valid and not expired.
		assertTrue(LicensePolicy.isValid(permanent));
		assertFalse(LicensePolicy.isExpired(permanent));
		assertTrue(LicensePolicy.isValid(new LicenseInfo(permanent)));
	}

	@Test
	public void evaluationLicenceExpiresAfterItsDate() {
		ILicense running = license(5, 64, true, System.currentTimeMillis() + DAY);
		ILicense over = license(5, 64, true, System.currentTimeMillis() - DAY);
		assertTrue(LicensePolicy.isValid(running));
		assertFalse(LicensePolicy.isExpired(running));
		// One day past its date, the licence stays valid but counts as expired, and a LicenseInfo
		// copy carries the expiry over.
		assertTrue(LicensePolicy.isValid(over));
		assertTrue(LicensePolicy.isExpired(over));
		assertTrue(LicensePolicy.isExpired(new LicenseInfo(over)));
	}
}
