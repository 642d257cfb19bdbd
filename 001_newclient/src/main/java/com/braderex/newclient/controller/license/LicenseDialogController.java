/*
 * Runs the license dialog. initializeView stores the parameters, the session and its current
 * license, fills the view, sets the input value to false and turns accept off. UpdateAction looks
 * up license info for the typed key through the session and stores the result as the current
 * license. It enables accept only when that license passes both the validity and the expiry
 * checks. OKAction sends the typed key to the server, sets the input value to true on success and
 * closes the dialog. Both actions read the controller's fields, so initializeView must run before
 * either fires.
 */
package com.braderex.newclient.controller.license;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.FileNotWritableException;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseException;
import com.braderex.common.license.LicensePolicy;
import com.braderex.common.sanmgr.data.SANInfo;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.license.ILicenseDialog;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Date;

import javax.swing.AbstractAction;

/**
 * Controller for the license dialog view.
 */
public class LicenseDialogController extends XulDialogController {

    private static final DebugTag _TAG = DebugTag.DEFAULT_TAG;
    /**
     * Keys are built as prefix, name, postfix; for example SANLICENSE_KEY becomes
     * "licenseDialog.sanLicense.text".
     */
    private static final String _KEY_PREFIX = "licenseDialog.";
    private static final String _TEXT_POSTFIX = ".text";

    /** Key to get the SAN license text. */
    public static final String SANLICENSE_KEY =
            _KEY_PREFIX + "sanLicense" + _TEXT_POSTFIX;

    /** Key to get the failed to set license text. */
    public static final String FAILEDTOSETMSG_KEY =
            _KEY_PREFIX + "failedToSetLicenseMsg" + _TEXT_POSTFIX;

    /** Key to get the license file not writable text. */
    public static final String NOTWRITABLEMSG_KEY =
        _KEY_PREFIX + "fileNotWritableMsg" + _TEXT_POSTFIX;

    /** Key to get the license expired text. */
    public static final String EXPIREDMSG_KEY =
            _KEY_PREFIX + "licenseExpiredMsg" + _TEXT_POSTFIX;

    /** Key to get the invalid license text. */
    public static final String INVALIDMSG_KEY =
            _KEY_PREFIX + "invalidLicenseMsg" + _TEXT_POSTFIX;

    /** Key to get the failed to contact server text. */
    public static final String FAILEDSERVERCONTACT_KEY =
            _KEY_PREFIX + "failedServerContact" + _TEXT_POSTFIX;

    /**
     * These three fields are set in initializeView and read later by the nested actions through
     * their controller reference.
     */
    private ISession _session = null;
    private ILicense _license = null;
    private Parameters _params = null;

    /**
     * Creates an new instance tied to the given view.
     *
     * @param view the view of this controller
     */
    public LicenseDialogController(ILicenseDialog view) {
        super(view);

        // Each action keeps a reference to this controller and reads its fields when invoked, not
        // when constructed.
        putAction("update.action", new UpdateAction(this));
        putAction("ok.action", new OKAction(this));
    }

    /** {@inheritDoc} */
    public void initializeView(Parameters params) {
        try {

            _params = params;
            // If the session is null, the next line throws a NullPointerException. The catch below
            // logs it, and the view is left unfilled with accept still in its prior state.
            _session = (ISession) params.getObject("ISession");
            _license = _session.getLicense();

            updateView(_license);

            // The input value starts false, so a caller reading the parameters sees true only
            // after OKAction's setLicense call returns without an exception.
            _params.setInputValue(Boolean.FALSE);
            dialog().enableAccept(false);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG,
                    "Failed to initialize view", ex);
        }
    }

    /** {@inheritDoc} */
    public void finalizeView() {
        // Only the license is cleared here; the session and parameters stay referenced by the
        // controller.
        _license = null;
    }

    private ILicenseDialog dialog() {
        return (ILicenseDialog) getView();
    }

    /*
     * Updates the view based on the specified license.
     */
    private void updateView(ILicense license) {
        SANInfo saninfo = null;
        try {
            saninfo = SessionUtil.getSANInfo(_session);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                    "Failed to getSANInfo() for the session", ex);
            // When SAN info cannot be read, the method returns before touching any view field, so
            // the dialog keeps whatever it showed before.
            return;
        }

        // With no license, every limit shows 0 and every feature shows as disabled. The current
        // port and client counts are still read from the device list and the SAN info.
        if (license == null) {
            dialog().setLicensedPorts(0);
            int ports = ManagedDeviceManager.getInstance()
                    .getSanDeviceList().getAllPortCount();
            dialog().setCurrentPorts(ports);
            dialog().setLicensedClients(0);
            dialog().setCurrentClients(saninfo.getClientCount());
            dialog().setExpirationDate(null);
            dialog().setPlanningEnabled(false);
            dialog().setPerformanceEnabled(false);
            dialog().setPolicyEngineEnabled(false);
            dialog().setADSIEnabled(false);
        } else {
            dialog().setLicensedPorts(license.getPortCountLimit());
            int ports = ManagedDeviceManager.getInstance()
                    .getSanDeviceList().getAllPortCount();
            dialog().setCurrentPorts(ports);
            dialog().setLicensedClients(license.getClientLimit());
            dialog().setCurrentClients(saninfo.getClientCount());
            // Only evaluation licenses show an expiration date. The Date constructor treats the
            // value as milliseconds since the epoch; other licenses show no date.
            if (license.isEvalLicense()) {
                dialog().setExpirationDate(
                        new Date(license.getExpirationDate()));
            } else {
                dialog().setExpirationDate(null);
            }
            dialog().setPlanningEnabled(license.isPlanningEnabled());
            dialog().setPerformanceEnabled(license.isPerformanceEnabled());
            dialog().setPolicyEngineEnabled(license.isPolicyEngineEnabled());
            dialog().setADSIEnabled(license.isADSIEnabled());
        }
    }

    /**
     * The action which is performed when the user selects the "Update"
     * button. This action retrieves the license info for the entered key.
     * If successful, the action updates the view to reflect the new
     * license descriptors.
     */
    private static class UpdateAction extends AbstractAction {

        private final LicenseDialogController controller;

        private UpdateAction(LicenseDialogController controller) {
            this.controller = controller;
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
            // The key is read from the view at click time, so each press of Update uses whatever
            // text is currently entered.
            String licenseKey = controller.dialog().getLicenseKey();
            ILicense updatedLicense = null;
            try {
                updatedLicense =
                        SessionUtil.getLicenseInfo(controller._session, licenseKey);
            } catch (LicenseException ex) {
                // The log gets the failed-to-set text, while the user sees the invalid-license
                // text.
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDTOSETMSG_KEY));
                controller.showErrorBox(XulController.getString(INVALIDMSG_KEY));
                return;
            } catch (SANavActionException ex) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDSERVERCONTACT_KEY));
                controller.showErrorBox(XulController.getString(FAILEDSERVERCONTACT_KEY));
                return;
            } catch (RemoteException ex) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDSERVERCONTACT_KEY));
                controller.showErrorBox(XulController.getString(FAILEDSERVERCONTACT_KEY));
                return;
            }

            // A lookup that returns null without throwing is still treated as a failure to set the
            // license.
            if (updatedLicense == null) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDTOSETMSG_KEY));
                controller.showErrorBox(XulController.getString(FAILEDTOSETMSG_KEY));
                return;
            }

            // The new license becomes the current one and is shown before the checks below. An
            // invalid or expired key therefore still fills the view with its details, and an error
            // box follows.
            controller.updateView(controller._license = updatedLicense);
            // Validity is checked before expiry, so a license that fails both checks reports only
            // the invalid-license message.
            if (!LicensePolicy.isValid(controller._license)) {
                controller.showErrorBox(XulController.getString(INVALIDMSG_KEY));
                return;
            }
            if (LicensePolicy.isExpired(controller._license)) {
                controller.showErrorBox(XulController.getString(EXPIREDMSG_KEY));
                return;
            }
            // Accept is enabled only on this path, after the lookup and both checks succeed.
            controller.dialog().enableAccept(true);

        }
    }

    /**
     * The action which is performed when the user selects the "OK"
     * button. This action sets the selected license key on the server.
     * If successful the dialog is closed.
     */
    private static class OKAction extends AbstractAction {

        private final LicenseDialogController controller;

        private OKAction(LicenseDialogController controller) {
            this.controller = controller;
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
            String licenseKey = controller.dialog().getLicenseKey();
            try {
                SessionUtil.setLicense(controller._session, licenseKey);
                // The input value becomes true only when setLicense returns without throwing.
                controller._params.setInputValue(Boolean.TRUE);
            } catch (SANavActionException ex) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG,"Failed to set license");
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDSERVERCONTACT_KEY));
                controller.showErrorBox(XulController.getString(FAILEDSERVERCONTACT_KEY));
                return;
            } catch (LicenseException ex) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, XulController.getString(FAILEDTOSETMSG_KEY));
                controller.showErrorBox(XulController.getString(FAILEDTOSETMSG_KEY));
                return;
            } catch (FileNotWritableException e1) {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG, "License file on server is not writable");
                controller.showErrorBox(XulController.getString(NOTWRITABLEMSG_KEY));

            }
            // Reached after a successful set or after the not-writable error; the other two
            // failures return before this point.
            controller.dialog().close();

        }
    }
}
