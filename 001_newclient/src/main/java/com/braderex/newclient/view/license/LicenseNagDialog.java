package com.braderex.newclient.view.license;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.component.MultiLabel;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.Version;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Reminds the user of the license state: an evaluation that is running out or has run out, or
 * more ports in the SAN than the license allows. It only shows messages; the license itself is
 * checked elsewhere and this class changes nothing about it.
 * <P>
 * Message numbers (phases): 1 = evaluation with at most LICENSE_EXPIRATION_THRESHOLD2 days left,
 * 2 = at most LICENSE_EXPIRATION_THRESHOLD1 days left, 3 = evaluation expired or port limit
 * exceeded on an unregistered license, 4 = port limit exceeded on a registered license. Phases 1
 * and 2 are shown once per user (the number shown last is kept in the user property
 * USER_LICENSE_MESSAGE_NUMBER_PROPERTY); phases 3 and 4 once per session, until
 * resetNagMessageStatus is called for a new session.
 */
public class LicenseNagDialog {
    private static final IResourceManager rm = CommonResourceManager.getInstance();

    private static final String TITLE_KEY = "common.message.title.text";
    private static final String PHASE_KEY_PREFIX = "licenseNagDialog.phase";
    private static final String REGISTER_KEY = "licenseNagDialog.register.text";
    private static final String REGISTERED_KEY = "licenseNagDialog.registered.text";
    private static final String REGISTRATION_TITLE_KEY = "licenseNagDialog.registration.title";
    private static final String OR_KEY = "licenseDialog.or.text";

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /**
     * Highest message number shown in this session; 0 after a reset.
     */
    private static int _shownPhase = 0;

    /**
     * The nag dialog on screen, if any; a second nag is not stacked on top of it.
     */
    private static JDialog _dialog = null;

    private LicenseNagDialog() {
    }

    /**
     * Lets every message be shown once more, for a new session.
     */
    public static void resetNagMessageStatus() {
        _shownPhase = 0;
    }

    /**
     * Nags about a license whose port limit the SAN exceeds.
     */
    public static void show(Container parent, ISession session) {
        ILicense license = session == null ? null : session.getLicense();
        if (license == null)
            return;
        int phase = license.isRegistered() ? 4 : 3;
        _show(parent, session, phase, 0, license);
    }

    /**
     * Nags about an evaluation license that is running out or has run out. The port count is
     * named in the message.
     */
    public static void show(Container parent, ISession session, int portCount) {
        ILicense license = session == null ? null : session.getLicense();
        if (license == null || !license.isEvalLicense())
            return;
        int daysLeft = _getDaysLeft(license);
        int phase = 0;
        if (daysLeft <= 0 || portCount > license.getPortCountLimit())
            phase = 3;
        else if (daysLeft <= BradeRexClientConstants.LICENSE_EXPIRATION_THRESHOLD1)
            phase = 2;
        else if (daysLeft <= BradeRexClientConstants.LICENSE_EXPIRATION_THRESHOLD2)
            phase = 1;
        if (phase == 0)
            return;
        _show(parent, session, phase, portCount, license);
    }

    /**
     * Shows how to register the product, or, for a registered license, where to find more.
     */
    public static void showRegistrationDialog(Frame owner, ISession session) {
        ILicense license = session == null ? null : session.getLicense();
        int phase = license != null && license.isRegistered() ? 4 : 3;
        JOptionPane.showMessageDialog(owner, getRegisterInfoPanel(phase, true, true),
                                      rm.getString(REGISTRATION_TITLE_KEY),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Registration text for the message number, with the registration link (phases up to 3) or
     * the information link (phase 4) of the OEM this client was built for.
     *
     * @param showContactInfo  also lists the contact email address and phone number
     * @param linkable  the link is a hyperlink that opens a browser; otherwise plain text, as
     *                  when the browser could not be started
     */
    public static JPanel getRegisterInfoPanel(int phase, boolean showContactInfo, boolean linkable) {
        boolean registered = phase >= 4;
        int oemCode = Version.getOEMCodeFromVersion();
        String[] contact = BradeRexClientConstants.CONTACT_INFO[oemCode];
        // Column 1 holds the registration link, column 0 the information link.
        String link = registered ? contact[0] : contact[1];

        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;
        GUIUtil.constrain(panel, new MultiLabel(rm.getString(registered ? REGISTERED_KEY : REGISTER_KEY)),
                          0, row++, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                          1.0, 0.0, 0, 0, 4, 0);
        // The first contact row has no links; then only the contact lines are shown.
        if (link != null && !link.equals("")) {
            Component linkComponent;
            if (linkable)
                linkComponent = new HyperLinkInvoker(registered ? HyperLinkInvoker.INFO
                                                                : HyperLinkInvoker.REGISTRATION).getLink();
            else
                linkComponent = new MultiLabel(link);
            GUIUtil.constrain(panel, linkComponent, 0, row++, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 4, 0);
            if (showContactInfo)
                GUIUtil.constrain(panel, new MultiLabel(rm.getString(OR_KEY)), 0, row++, 1, 1,
                                  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 4, 0);
        }
        if (showContactInfo) {
            GUIUtil.constrain(panel, new MultiLabel(contact[2]), 0, row++, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
            GUIUtil.constrain(panel, new MultiLabel(contact[3]), 0, row++, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
        }
        return panel;
    }

    // ------------------------------------------------------------------------
    // private methods
    // ------------------------------------------------------------------------

    /**
     * Whole days until the license expires, rounded up; 0 or less once it has expired.
     */
    private static int _getDaysLeft(ILicense license) {
        long millisLeft = license.getExpirationDate() - System.currentTimeMillis();
        if (millisLeft <= 0)
            return 0;
        return (int) ((millisLeft + MILLIS_PER_DAY - 1) / MILLIS_PER_DAY);
    }

    /**
     * The message number the user was last shown, from the user's properties; 0 when unknown.
     */
    private static int _getUserPhase(ISession session) {
        User user = session.getUser();
        if (user == null)
            return 0;
        Object value = user.getUserProperty(BradeRexClientConstants.USER_LICENSE_MESSAGE_NUMBER_PROPERTY);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    private static void _show(Container parent, ISession session, int phase, int portCount, ILicense license) {
        if (phase <= _shownPhase)
            return;
        if (phase < 3 && phase <= _getUserPhase(session))
            return;
        if (_dialog != null && _dialog.isVisible())
            return;
        _shownPhase = phase;
        if (phase < 3) {
            try {
                SessionUtil.setUserProperty(session, BradeRexClientConstants.USER_LICENSE_MESSAGE_NUMBER_PROPERTY,
                                            new Integer(phase));
            } catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, ex);
            }
        }

        String message = rm.getString(PHASE_KEY_PREFIX + phase + ".text",
                                      new Object[] {String.valueOf(_getDaysLeft(license)),
                                                    String.valueOf(portCount),
                                                    String.valueOf(license.getPortCountLimit())});
        JPanel panel = new JPanel(new GridBagLayout());
        GUIUtil.constrain(panel, new MultiLabel(message), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 8, 0);
        GUIUtil.constrain(panel, getRegisterInfoPanel(license.isRegistered() ? 4 : phase, true, true),
                          0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                          1.0, 0.0, 0, 0, 0, 0);

        // Modeless, so the caller (possibly not the event thread) is not held up.
        JOptionPane pane = new JOptionPane(panel, phase >= 3 ? JOptionPane.WARNING_MESSAGE
                                                             : JOptionPane.INFORMATION_MESSAGE);
        _dialog = pane.createDialog(parent, rm.getString(TITLE_KEY));
        _dialog.setModal(false);
        _dialog.setVisible(true);
    }
}
