/*
 * Resource keys for the interval dialog. The label, text field and description keys name widgets,
 * and the error keys are looked up for messages: the missing-interval key for negative values and
 * the invalid-interval key for text that does not parse.
 */
package com.braderex.newclient.view.policyengine;

public interface PolicyIntervalConfigureDialogKeys
{

		// label keys
	public static final String LABEL_INTERVAL = "interval.label";

		// text field keys
	public static final String TEXTFIELD_INTERVAL = "interval.textfield";

		// general keys
	public static final String POLICY_INTERVAL_DESCRIPTION = "description.label";
	public static final String ACTION_OK = "ok.action";


		// error message keys
	public static final String FAILED_CONTACT_SERVER_KEY =
		"policyEngine.intervalConfigure.failedContactServer.text";
	public static final String FAILED_SET_INTERVAL_ON_SERVER_KEY =
		"policyEngine.intervalConfigure.failedSetInfoOnServer.text";

	public static final String MISSING_INTERVAL_KEY =
		"policyEngine.intervalConfigure.missingPolicyInterval.text";
	public static final String INVALID_INTERVAL_KEY =
		"policyEngine.intervalConfigure.invalidPolicyInterval.text";

}
