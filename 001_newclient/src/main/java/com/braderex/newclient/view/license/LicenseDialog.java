/*
 * Builds a dialog for entering a license key and viewing license details. At the top is a contact
 * area, then the key field with an update button. Below that are rows of licensed and current port
 * and client counts, option enabled states and the expiration date. Callers read the typed key
 * through getLicenseKey and push license facts in through the ILicenseDialog setters, which turn
 * numbers, booleans and dates into display text. Any edit of the key field disables _okSwitch,
 * which sits in one GUICircuit with the OK button and starts disabled.
 */
package com.braderex.newclient.view.license;

import com.braderex.common.gui.GUICircuit;
import com.braderex.common.gui.GUISwitch;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.text.SingleLineStringDocument;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulMultiLabel;
import com.braderex.newclient.framework.xul.widget.XulTextBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the UI component that allows users to enter license keys and
 * displays general license information.
 *
 */
public class LicenseDialog
    extends XulDialog
    implements ILicenseDialog, LicenseDialogKeys {
    /**
     * Resource keys read through getString: the text shown when setExpirationDate gets null, and
     * the two words _enabledString picks between.
     */
    public static final String NOEXPIRATION_KEY = "licenseDialog.noExpirationText.text";
    public static final String ENABLED_KEY = "licenseDialog.enabled.text";
    public static final String DISABLED_KEY = "licenseDialog.disabled.text";

    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////

    public LicenseDialog(Frame owner, String title) {
        super(owner, title);
        // This runs after the superclass constructor and after the field initializers, so the text
        // boxes and _registerInfoPanel it lays out already exist.
        _initLicenseDialog();
    }

    public void show() {
        super.show();

        _keyTF.requestFocus();
    }

    // Components added with the "info" constraint go into the registration info panel
    public void add(Component comp, Object constraints) {
        // Writing the literal first makes a null constraint yield false rather than throw; every
        // other constraint goes to XulDialog's own add.
        if ("info".equals(constraints)) {
            _registerInfoPanel.add(comp);
        } else super.add(comp, constraints);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Protected/Private Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    private final void _initLicenseDialog() {
        JPanel pan = new JPanel(new GridBagLayout());

        int sidegap = 12;
        int topgap = -1;
        int bottomgap = 12;
        int gap = 5;
        // gap ends up as 10 (5 * 2) and is passed as the spacing for most cells. lic_current_gap
        // is used only for the Current column and option_gap only for the option label column.
        gap *= 2;

        int lic_current_gap = 15;
        int option_gap = 35;

        // The document is replaced before the listener is attached, because addDocumentListener
        // goes on whatever getDocument returns at that moment. Swapping these two lines would
        // leave the listener on the discarded default document, and key edits would no longer
        // disable _okSwitch.
        _keyTF.setDocument(new SingleLineStringDocument());
        _keyTF.getDocument().addDocumentListener(new _DirtyDocumentListener());

        // Contact info
        JPanel contactPanel = new JPanel();
        contactPanel.setLayout(new GridBagLayout());
        GUIUtil.constrain(contactPanel, new XulMultiLabel(LABEL_CONTACT), 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0., 0., topgap, sidegap, 0, 0);
        GUIUtil.constrain(contactPanel, _registerInfoPanel, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0., 0., topgap, sidegap, 0, 0);
        // The contact block spans four columns in row 0, and its side gap is sidegap - 15, that is
        // 12 - 15 = -3.
        GUIUtil.constrain(pan, contactPanel, 0, 0, 4, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0., 0., topgap, sidegap-15, 0, 0);

        // License key info
        GUIUtil.constrain(pan, new XulLabel(LABEL_LICENSEKEY), 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, sidegap, 0, 0);
        // The key field spans four columns from column 1 and is the only cell here with a
        // horizontal weight of 1, so it takes any extra width.
        GUIUtil.constrain(pan, _keyTF, 1, 1, 4, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1., 0., gap, 0, 0, 0);
        GUIUtil.constrain(pan, _updateButton, 5, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);

        // Titles
        GUIUtil.constrain(pan, new XulLabel(LABEL_LICENSED), 2, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);
        // Column 2 holds licensed values and column 3 current values in the rows below, under
        // these two headings.
        GUIUtil.constrain(pan, new XulLabel(LABEL_CURRENT), 3, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, lic_current_gap, 0, 0);

        // Ports
        GUIUtil.constrain(pan, new XulLabel(LABEL_PORTCOUNT), 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _licensedPortField, 2, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);
        GUIUtil.constrain(pan, _currentPortField, 3, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, lic_current_gap, 0, 0);
        // In rows 3 to 5, columns 4 and 5 pair an option heading with its enabled/disabled box.
        GUIUtil.constrain(pan, new XulLabel(LABEL_PLANNING), 4, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, option_gap, 0, 0);
        GUIUtil.constrain(pan, _planningEnabledField, 5, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);

        // Clients
        GUIUtil.constrain(pan, new XulLabel(LABEL_CLIENTS), 0, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _licensedClientsField, 2, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);
        GUIUtil.constrain(pan, _currentClientsField, 3, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, lic_current_gap, 0, 0);
        GUIUtil.constrain(pan, new XulLabel(LABEL_PERFORMANCE), 4, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, option_gap, 0, 0);
        GUIUtil.constrain(pan, _performanceEnabledField, 5, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, 0, 0);

        // Expiration
        GUIUtil.constrain(pan, new XulLabel(LABEL_EXPIRATION), 0, 5, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, sidegap, bottomgap, 0);
        // The expiration box spans columns 2 and 3, so a formatted date or the no-expiration text
        // can use the width of both count columns.
        GUIUtil.constrain(pan, _expirationField, 2, 5, 2, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0., 0., gap, gap, bottomgap, 45);
        GUIUtil.constrain(pan, new XulLabel(LABEL_POLICY), 4, 5, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, option_gap, bottomgap, 0);
        GUIUtil.constrain(pan, _policyEngineEnabledField, 5, 5, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 0., gap, gap, bottomgap, 0);

        // Make the text fields all be the same size
        Dimension d = _licensedPortField.getPreferredSize();
        // Each box is pinned to the preferred size measured now, before any setter has given it
        // text, so later values cannot resize it. The four count boxes share _licensedPortField's
        // size, the option boxes share _planningEnabledField's, and the expiration box keeps its
        // own.
        _licensedPortField.setPreferredSize(d);
        _currentPortField.setPreferredSize(d);
        _licensedClientsField.setPreferredSize(d);
        _currentClientsField.setPreferredSize(d);

        d = _planningEnabledField.getPreferredSize();
        _planningEnabledField.setPreferredSize(d);
        _performanceEnabledField.setPreferredSize(d);
        _adsiEnabledField.setPreferredSize(d);
        _policyEngineEnabledField.setPreferredSize(d);
        _expirationField.setPreferredSize(_expirationField.getPreferredSize());

        setClientContent(pan);

        // _okSwitch is assigned only here, after the listener was attached to the key document. No
        // key text may be set between those two points, or the listener would call setEnabled on
        // null.
        _okSwitch = new GUISwitch();
        GUICircuit guiCircuit = new GUICircuit(true);
        guiCircuit.add(_okSwitch);
        guiCircuit.add(getOKButton());

        _okSwitch.setEnabled(false);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Members
    //
    ////////////////////////////////////////////////////////////////////////////

    private JTextField _keyTF = new JTextField();
    /**
     * Each box gets a control key from LicenseDialogKeys; the ILicenseDialog setters below are the
     * only code here that writes their text.
     */
    private XulTextBox _licensedPortField = new XulTextBox(LICENSED_PORTS);
    private XulTextBox _currentPortField = new XulTextBox(CURRENT_PORTS);
    private XulTextBox _licensedClientsField = new XulTextBox(LICENSED_CLIENTS);
    private XulTextBox _currentClientsField = new XulTextBox(CURRENT_CLIENTS);
    private XulTextBox _planningEnabledField = new XulTextBox(PLANNING);
    private XulTextBox _performanceEnabledField = new XulTextBox(PERFORMANCE);
    private XulTextBox _policyEngineEnabledField = new XulTextBox(POLICY);
    private XulTextBox _adsiEnabledField = new XulTextBox(ADSI);
    private XulTextBox _expirationField = new XulTextBox(EXPIRATION_DATE);
    private GUISwitch _okSwitch;
    private JButton _updateButton = new XulButton(BUTTON_UPDATE);
    /**
     * add(comp, "info") calls this panel's add without a constraint, which BorderLayout places in
     * the center. A second such component takes the center slot from the first.
     */
    private JPanel _registerInfoPanel = new JPanel(new BorderLayout());

    ////////////////////////////////////////////////////////////////////////////
    //
    // Private/Protected Classes
    //
    ////////////////////////////////////////////////////////////////////////////

    private class _DirtyDocumentListener
        implements DocumentListener {
        /**
         * All three callbacks, including the attribute-only changedUpdate, disable _okSwitch, so
         * any change to the key document turns it off.
         */
        public void changedUpdate(DocumentEvent e) { _okSwitch.setEnabled(false); }
        public void insertUpdate(DocumentEvent e) { _okSwitch.setEnabled(false); }
        public void removeUpdate(DocumentEvent e) { _okSwitch.setEnabled(false); }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Implementation of ILicenseDialog
    //
    ////////////////////////////////////////////////////////////////////////////

    public String getLicenseKey() { return _keyTF.getText(); }

    /**
     * Counts are shown as plain decimal text without grouping; for example, 8 becomes "8" and -1
     * becomes "-1".
     */
    public void setLicensedPorts(int ports) { _licensedPortField.setText(ports+""); }
    public void setCurrentPorts(int ports) { _currentPortField.setText(ports+""); }
    public void setLicensedClients(int clients) { _licensedClientsField.setText(clients+""); }
    public void setCurrentClients(int clients) { _currentClientsField.setText(clients+""); }

    public void setPlanningEnabled(boolean b) { _planningEnabledField.setText(_enabledString(b)); }
    public void setPerformanceEnabled(boolean b) { _performanceEnabledField.setText(_enabledString(b)); }
    public void setPolicyEngineEnabled(boolean b) { _policyEngineEnabledField.setText(_enabledString(b)); }
    public void setADSIEnabled(boolean b) { _adsiEnabledField.setText(_enabledString(b)); }
    public void setExpirationDate(Date date) {
        // A null date means no expiration and shows the text under NOEXPIRATION_KEY. Otherwise a
        // new SHORT-style DateFormat for the default locale formats the date part only, without
        // the time.
        if(date==null)
            _expirationField.setText(getString(NOEXPIRATION_KEY));
        else {
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            _expirationField.setText(df.format(date));
        }
    }

    /**
     * true gives the text under ENABLED_KEY and false the text under DISABLED_KEY.
     */
    private String _enabledString(boolean b) { return b ? getString(ENABLED_KEY) : getString(DISABLED_KEY); }

}
