package com.braderex.newclient.controller.license;

import com.braderex.common.debug.Debug;
import com.braderex.common.license.ILicense;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.launcher.LauncherSettings;
import com.braderex.newclient.view.license.IRegisterInfoView;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Shows contact phone, email and link chosen by OEM code, and opens the link in a browser.
 */
public class RegisterInfoController extends XulController {

    public static final String INTERNET_EXPLORER = "Internet Explorer";
    public static final String NETSCAPE = "Netscape";

    private ISession _session;
    private ILicense _license;

    /**
     * Create a new instance tied to the given view.
     * This class implements an interface for displaying different information tailored to an OEM code
     *
     * @param view the associated view for this RegisterInfoController
     */
    public RegisterInfoController(IRegisterInfoView view) {

        super(view);

        putAction("registerInfoView.link.action", new InfoLinkAction(this));
    }

    /** {@inheritDoc} */
    public void initializeView(Parameters params) {
        try {
            _session = (ISession) params.getObject("ISession");
            // Without a session the license stays null, so the OEM code comes from the version.
            if (_session != null)
              _license = _session.getLicense();

            // sets up the correct contact info and the link
            int OEMCode = LicenseUtilities.getOEMCode(_license);
            // The OEM code selects the CONTACT_INFO row; column 0 is the link, 2 the email and 3
            // the phone. An out-of-range code throws, which is caught below and only logged.
            view().setTel(BradeRexClientConstants.CONTACT_INFO[OEMCode][3]);
            view().setEmail(BradeRexClientConstants.CONTACT_INFO[OEMCode][2]);
            view().setLink(BradeRexClientConstants.CONTACT_INFO[OEMCode][0]);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }


    }

    /** {@inheritDoc} */
    public void finalizeView() {
    }

    private IRegisterInfoView view() {
        return (IRegisterInfoView) getView();
    }

    private static class InfoLinkAction extends AbstractAction {

        private final RegisterInfoController controller;

        private InfoLinkAction(RegisterInfoController controller) {
            this.controller = controller;
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
            // Opens the user's browser to display the OEM's website info, if a browser is available.
            boolean linkError = false;
            int OEMCode;
            try {
                // The link is passed as its own argument after the executable path.
                // Passing an argument array keeps a path or link containing spaces whole.
                String link = controller.view().getLink();
                try {

                    String executable = LauncherSettings.getValidPath(INTERNET_EXPLORER);
                    System.out.println(executable);
                    // Only an IOException or a missing path leads to the Netscape attempt; a launch
                    // that returns is not checked further.
                    Runtime.getRuntime().exec(new String[] { executable, link });
                    // linkError = false => link looks fine, but there is no way to confirm that the link is valid.
                } catch (IOException | NullPointerException e1) {
                    try {
                        String executable = LauncherSettings.getValidPath(NETSCAPE);
                        Runtime.getRuntime().exec(new String[] { executable, link });
                    } catch (IOException | NullPointerException e2) {
                        linkError = true;
                        Debug.println("No Browser Available");
                    }
                }
            } catch (Exception e3) {
                // The return still runs the finally block first, so the browser error is shown in
                // this case too.
                linkError = true;
                Debug.println("Error invoking the link " + e3);
                return;
            } finally {
                if (linkError) {
                    OEMCode = LicenseUtilities.getOEMCode(controller._license);
                    // A registered license gets column 0 in the error message; an unregistered or
                    // missing license gets column 1.
                    if (controller._license != null && controller._license.isRegistered()) {
                        controller.view().showBrowserError(BradeRexClientConstants.CONTACT_INFO[OEMCode][0]);
                    } else {
                        controller.view().showBrowserError(BradeRexClientConstants.CONTACT_INFO[OEMCode][1]);
                    }
                }
            }
        }
    }
}
