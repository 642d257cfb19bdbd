package com.braderex.newclient.controller.statusbar;

import com.braderex.common.license.ILicense;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.statusbar.IStatusBar;

/**
 * Controller for the status bar, showing the state of an evaluation license.
 */
public class StatusBarController extends XulController {
    private static final String UNEXPIRED_LICENSE_KEY =
        "statusBarPanel.unexpiredLicense.toolTipText";

    private static final String GENERAL_UNEXPIRED_LICENSE_KEY =
        "statusBarPanel.generalUnexpiredLicense.toolTipText";

    private static final String LICENSE_KEY =
        "statusBarPanel.license.text";

    private static final String TRIALPERIOD_KEY =
        "statusBarPanel.trialPeriod.text";

    private static final int MAX_EVAL_DAYS = 30;

    /**
     * Constructs an <code>StatusBarController</code> for an
     * <code>IStatusBar</code>
     *
     * @param view is the view for the controller
     */
    public StatusBarController(IStatusBar view) {
        super(view);
    }

    /* Private methods------------------------------------------------------- */

    private IStatusBar view() {
        return (IStatusBar) getView();
    }

    /* Overridden methods---------------------------------------------------- */

    /**
     * Gets called after the view is constructed.
     *
     * @param properties is the set of init properties for the view
     */
    @Override
    public void initializeView(Parameters properties) {
    }

    /**
     * Gets called before the view is closed.
     */
    @Override
    public void finalizeView() {
    }

    /* Public methods-------------------------------------------------------- */

    /**
     * Updates the status bar with the remaining days of an evaluation license.
     *
     * @param license is the <code>ILicense</code> instance.
     */
    public void updateLicense(ILicense license) {
        // A null license leaves the status bar unchanged.
        if (license == null) {
            return;
        }

        int maxDays = license.getAbsExpirationDays();
        boolean evalLicense = license.isEvalLicense();
        // Shown before the day count is known. It is hidden again below when the license has run
        // out.
        view().showEvalLicense(evalLicense);

        if (evalLicense == true) {
            long expirationDate = license.getExpirationDate();
            long now = System.currentTimeMillis();
            // Long division truncates toward zero. 36 hours left gives 1, becoming 2 after the
            // later increment. 12 hours left gives 0, becoming 1. 12 hours past also gives 0, so
            // it is forced to -1 and ends at 0, which hides the display.
            int days = (int) ((expirationDate - now) / (24 * 60 * 60 * 1000));

            //Less than a day past the expiration date still counts as expired
            if (days == 0 && (System.currentTimeMillis() > license.getExpirationDate())) {
                days = -1;
            }

            //Count the partial current day, as the division truncates
            days = days + 1;

            if (days <= 0) {
                view().showEvalLicense(false);
            } else {
                int min = 0, max = 0;
                String toolTipText = null;

                // OEM code 1 uses fixed thresholds of 10 and 15 days. Otherwise the thresholds are
                // 30% and 50% of maxDays, truncated. For example, maxDays 45 gives min 13 and max
                // 22.
                if (license.getOEMCode() == 1) {
                    min = 10;
                    max = 15;
                    toolTipText = XulController
                        .getString(UNEXPIRED_LICENSE_KEY);
                } else {
                    min = (30 * maxDays) / 100;
                    max = (50 * maxDays) / 100;
                    toolTipText = XulController
                        .getString(GENERAL_UNEXPIRED_LICENSE_KEY);
                }

                // Builds the trial-period text, then the day count, then the license text,
                // separated by single spaces.
                String thresholdMessage = new StringBuffer().append(
                    XulController.getString(TRIALPERIOD_KEY)).append(
                    " ").append(days).append(" ").append(
                    XulController.getString(LICENSE_KEY)).toString();

                view().setLicenseDays(
                    days, maxDays, min, max, toolTipText, thresholdMessage);
            }
        }
    }
}
