/*
 * Holds a client-side snapshot of a licence: the copying constructor reads each ILicense value
 * once into a field, and each getter returns that stored value, so later changes to the source
 * licence do not show here.
 */
package com.braderex.common.license;

/**
 * A client-side copy of a licence.  The no-argument form (and a copy of null) is the empty
 * licence: nothing enabled, no limits, not registered, which LicensePolicy judges invalid.
 */
public class LicenseInfo implements ILicense {
	private static final long serialVersionUID = 1L;

	private boolean _registered;
	private boolean _evalLicense;
	/**
	 * Milliseconds since the epoch, with 0 meaning no expiry date; LicensePolicy.isValid rejects
	 * an evaluation licence whose date is 0.
	 */
	private long _expirationDate;
	private int _absExpirationDays;
	/**
	 * A client or port limit of 0, as in the empty licence, makes LicensePolicy.isValid return
	 * false.
	 */
	private int _clientLimit;
	private int _portCountLimit;
	private int _oemCode;
	private boolean _performanceEnabled;
	private boolean _planningEnabled;
	private boolean _policyEngineEnabled;
	private boolean _adsiEnabled;

	public LicenseInfo() {
	}

	public LicenseInfo(ILicense license) {
		// A null licence leaves every field at its Java default (false or 0), the same empty
		// licence as the no-argument constructor gives.
		if (license == null) {
			return;
		}
		_registered = license.isRegistered();
		_evalLicense = license.isEvalLicense();
		_expirationDate = license.getExpirationDate();
		_absExpirationDays = license.getAbsExpirationDays();
		_clientLimit = license.getClientLimit();
		_portCountLimit = license.getPortCountLimit();
		_oemCode = license.getOEMCode();
		_performanceEnabled = license.isPerformanceEnabled();
		_planningEnabled = license.isPlanningEnabled();
		_policyEngineEnabled = license.isPolicyEngineEnabled();
		_adsiEnabled = license.isADSIEnabled();
	}

	public boolean isRegistered() {
		return _registered;
	}

	public boolean isEvalLicense() {
		return _evalLicense;
	}

	public long getExpirationDate() {
		return _expirationDate;
	}

	public int getAbsExpirationDays() {
		return _absExpirationDays;
	}

	public int getClientLimit() {
		return _clientLimit;
	}

	public int getPortCountLimit() {
		return _portCountLimit;
	}

	public int getOEMCode() {
		return _oemCode;
	}

	public boolean isPerformanceEnabled() {
		return _performanceEnabled;
	}

	public boolean isPlanningEnabled() {
		return _planningEnabled;
	}

	public boolean isPolicyEngineEnabled() {
		return _policyEngineEnabled;
	}

	public boolean isADSIEnabled() {
		return _adsiEnabled;
	}
}
