/*
 * A modal dialog that lets the user enter a new discovery domain or edit an existing one, spread
 * over three tabs: IP address and subnet mask, SNMP read/write community strings, and zoning login
 * credentials. The dialog works on its own clone of the domain row in _editedDomain.
 * ddxDataToControls copies that row into the widgets, and ddxControlsToData writes the widgets
 * back into it. performOKAction checks the fields in a fixed order and records a message and the
 * tab to show; okValidationFailed then either displays that message or, for a duplicate, updates
 * and selects the matching table row and closes. Callers read the result through getDomainRow or
 * getDomainRows; in add mode, the latter can expand the entered IP into one row per last-byte
 * value in a range.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.application.ApplicationFlags;
import com.braderex.common.debug.Debug;
import com.braderex.common.exception.IllegalParameterException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.gui.text.IPDocument;
import com.braderex.common.gui.text.IntegerDocument;
import com.braderex.common.sanutil.SimpleIPAddrItem;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.application.BradeRexHelp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Changes made in the widgets never reach the caller's row directly; they land only in the private
 * clone, and callers receive further clones of it.
 */
public class DomainInformationDialog extends OKCancelDialog
{
    // * Minimum subnet mask index.
    public static final int     MIN_MASK_INDEX = 24;

    /**
     * Tab indices: these must match the order in which _init adds the tabs and the order of the
     * help id array passed to HelpTabListener, because setSelectedIndex and help lookup both use
     * them.
     */
    private static final int                _IP_PANE        = 0;
    private static final int                _COMMUNITY_PANE = 1;
    private static final int                _ZONING_PANE = 2;

    /**
     * Initial text for the IP and mask fields; it is passed to the JTextField constructor before
     * setDocument installs an IPDocument.
     */
    private static final String             _PLACEHOLDER    = "888.888.888.888";
    private static final String             _DEFAULT_IP     = "0.0.0.0";
    private static final String             _DEFAULT_MASK   = "255.255.255.0";
    /**
     * Every row written by ddxControlsToData gets this broadcast value; no widget in the dialog
     * lets the user change it.
     */
    private static final boolean            _DEFAULT_MODE_BROADCAST     = true;
    /**
     * Every new row built by ddxControlsToData gets this entire-subnet value; no widget exposes
     * it.
     */
    private static final boolean            _DEFAULT_ENTIRE_SUBNET      = true;

    // * The 'key' root for a key string used to get a widget label.
    private static final String             _KEY_PREFIX             = "domainInformationDialog.";
    // * The 'key' postfix to get the text of a widget label.
    private static final String             _TEXT_POSTFIX           = ".text";

    private static final String SANNAVIGATOR_KEY
        = _KEY_PREFIX + "title" + _TEXT_POSTFIX;
    private static final String TITLE_KEY                  // Domain Information
        = _KEY_PREFIX + "title" + _TEXT_POSTFIX;
    private static final String IPADDRESSTEXT_KEY          // IPAddress:
        = _KEY_PREFIX + "ipAddressText" + _TEXT_POSTFIX;
    private static final String COMMSTRINGS_KEY            // Community Strings
        = _KEY_PREFIX + "commStrings" + _TEXT_POSTFIX;
    private static final String SUBNETMASK_KEY             // mask
        = _KEY_PREFIX + "subnetText" + _TEXT_POSTFIX;
    private static final String DESC_KEY                         // Desc
        = _KEY_PREFIX + "descText" + _TEXT_POSTFIX;
    private static final String BROADCAST_KEY              // by Cluster
        = _KEY_PREFIX + "broadcastText" + _TEXT_POSTFIX;
    private static final String WHATDEVICETIP_KEY          // what device...
        = _KEY_PREFIX + "whatDeviceAtTip" + _TEXT_POSTFIX;
    private static final String ADDMULTIPLE_KEY            // Add Multiple...
        = _KEY_PREFIX + "addMultipleText" + _TEXT_POSTFIX;
    private static final String GENERATEIPADD_KEY          // Generate...
        = _KEY_PREFIX + "generateIPAddText" + _TEXT_POSTFIX;
    private static final String FIRSTIPADD_KEY             // First IP...
        = _KEY_PREFIX + "firstIPAddText" + _TEXT_POSTFIX;
    private static final String LASTIPADD_KEY              // Last IP...
        = _KEY_PREFIX + "lastIPAddText" + _TEXT_POSTFIX;
    private static final String CUSTOM_KEY                 // Custom String
        = _KEY_PREFIX + "customText" + _TEXT_POSTFIX;
    private static final String DEFAULTTEXT_KEY            // Default String
        = _KEY_PREFIX + "defaultText" + _TEXT_POSTFIX;
    private static final String SETSNMPSTRTEXT_KEY         // Set SNMP Communication Strings:
        = _KEY_PREFIX + "setSNMPStringsText" + _TEXT_POSTFIX;
    private static final String READTEXT_KEY               // Read (for FC devices):
        = _KEY_PREFIX + "readText" + _TEXT_POSTFIX;
    private static final String WRITETEXT_KEY              // Write (for array controllers):
        = _KEY_PREFIX + "writeText" + _TEXT_POSTFIX;
    private static final String CONFIRMCUSTOM_KEY          // Confirm Custom String
        = _KEY_PREFIX + "confirmCustomText" + _TEXT_POSTFIX;
    /**
     * Used as the title of the zoning tab in _init.
     */
    private static final String LOGIN_KEY   // login:
        = _KEY_PREFIX + "login" + _TEXT_POSTFIX;         // Zoning Information
    private static final String ENABLE_ZONING_KEY          // Enable zoning Information
        = _KEY_PREFIX + "enableZoning" + _TEXT_POSTFIX;
    private static final String USER_ID_KEY                // User ID:
        = _KEY_PREFIX + "userId" + _TEXT_POSTFIX;
    private static final String PASSWORD_KEY               // Password:
        = _KEY_PREFIX + "password" + _TEXT_POSTFIX;
    private static final String CONFIRM_PASSWORD_KEY       // Confirm Password:
        = _KEY_PREFIX + "confirmPassword" + _TEXT_POSTFIX;
    private static final String INVALIDDATATITLE_KEY // Invalid Data
        = _KEY_PREFIX + "invalidDataTitle" + _TEXT_POSTFIX;
    private static final String INVALIDIPMSG_KEY     // Please provide a valid IP address.
        = _KEY_PREFIX + "invalidIPMsg" + _TEXT_POSTFIX;
    private static final String INVALIDMASKMSG_KEY   // Please provide a valid subnet mask.
        = _KEY_PREFIX + "invalidMaskMsg" + _TEXT_POSTFIX;
    private static final String INVALIDLASTBYTEMSG_KEY // Invalid sequence end byte: value must be no more than 255.
        = _KEY_PREFIX + "invalidLastByteMsg" + _TEXT_POSTFIX;
    /**
     * Shown when the sequence checkbox is ticked but the last-byte text does not parse as an
     * integer, for example when it is blank.
     */
    private static final String EMPTYLASTBYTEMSG_KEY
        = _KEY_PREFIX + "emptyLastByteMsg" + _TEXT_POSTFIX;
    private static final String READPASSWORDSMSG_KEY // Read password fields do not match.
        = _KEY_PREFIX + "readPasswordsMatchMsg" + _TEXT_POSTFIX;
    private static final String REENTERPASWORD_KEY   // Please re-enter the passwords for each field.
        = _KEY_PREFIX + "reenterPasswordText" + _TEXT_POSTFIX;
    private static final String WRITEPASSWORDSMSG_KEY // Write password fields do not match.
        = _KEY_PREFIX + "writePasswordsMatchMsg" + _TEXT_POSTFIX;
    private static final String LOGINPASSWORDSMSG_KEY // Login password fields do not match.
        = _KEY_PREFIX + "loginPasswordsMatchMsg" + _TEXT_POSTFIX;
    private static final String LOGINMISSINGMSG_KEY // Please enter a login Id
        = _KEY_PREFIX + "loginMissingMsg" + _TEXT_POSTFIX;
    private static final String DUPLICATEDOMAINMSG_KEY // This is a duplicate domain
        = _KEY_PREFIX + "duplicateDomainMsg" + _TEXT_POSTFIX;
    /**
     * Tooltip text for the last-byte field of the address range.
     */
    private static final String LASTTHREEDIGITSIPMSG_KEY
        = _KEY_PREFIX + "lastThreeDigitsIPMsg" + _TEXT_POSTFIX;
    private static final String INVALIDIPADDMSG_KEY // The IP address entered in the IP field is invalid.  Please correct it.
        = _KEY_PREFIX + "invalidIPAddMsg" + _TEXT_POSTFIX;

    // * Get resource manager instance.
    private static IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * Private clone of the domain being edited. Null means no row exists yet; ddxControlsToData
     * then creates one from the widget values.
     */
    private DomainRow _editedDomain = null;

    private JTabbedPane         _tabbedPane;
    JTextField _ipField  = null;
    private JTextField _maskField= null;
    private JTextField _descriptionField= null;
    /**
     * Created only by _getRangePanel, which runs only in add mode, so it stays null when editing;
     * performOKAction and show test it for null before use.
     */
    JCheckBox _sequenceCheckBox = null;
    /**
     * Holds the last byte of an address sequence; together with the fourth byte of the IP field,
     * it bounds the range expanded by getDomainRows.
     */
    JTextField _lastIPSF = null;

    private JLabel _sequenceLabel1 = null;
    private JLabel _sequenceLabel2 = null;

    private JRadioButton _readPublicB  = null;
    private JRadioButton _readCustomB  = null;
    private JRadioButton _writePrivateB = null;
    private JRadioButton _writeCustomB  = null;
    private JPasswordField _readCustomPF1 = null;
    private JPasswordField _readCustomPF2= null;
    private JPasswordField _writeCustomPF1 = null;
    private JPasswordField _writeCustomPF2 = null;
    private JLabel _readCustomLabel = null;
    private JLabel _writeCustomLabel = null;
    private JCheckBox _zoningCheckBox;
    private JTextField _userIdField;
    private JPasswordField _passwordField;
    private JPasswordField _confirmPasswordField;

    private int _lastIPByte = 0;
    /**
     * Set by performOKAction when a check fails, then displayed and cleared by okValidationFailed.
     */
    private String _validationMessage = null;
    private String _validationTitle = null;
    /**
     * Index of the tab that holds the failing field. performOKAction moves it forward as it passes
     * each group of checks, so okValidationFailed can select the right tab.
     */
    private int _validationPane = _IP_PANE;
    /**
     * Existing domains; used for the duplicate check in performOKAction, for filtering sequences
     * in getDomainRows, and for scrolling to a matching row in okValidationFailed.
     */
    private ListTable _domainTable = null;
    /**
     * True when the dialog is creating domains. Only then are the range panel and the duplicate
     * check built or run.
     */
    private boolean _addNewDomain = false;
    /**
     * Set only when performOKAction finds the new single domain already in the table.
     * okValidationFailed then handles the failure as an update of that row rather than as an error
     * message.
     */
    private DomainRow _scrollToRow = null;
    /**
     * One shared monitor serves all four community radio buttons, so any selection change re-syncs
     * both the read and the write field groups.
     */
    private _ButtonMonitor _buttonMonitor = new _ButtonMonitor(this);

    // For zoning information
    private JLabel _confirmPasswordLabel;
    private JLabel _passwordLabel;
    private JLabel _userIdLabel;


    /**
     * The mode flag and table must be stored before _init, because _getIPPanel reads _addNewDomain
     * while the tabs are being built. A null domain opens the dialog blank.
     */
    DomainInformationDialog(Dialog owner, boolean addNewDomain,
        ListTable domainTable, DomainRow domain)
    {
        // The base constructor gets an empty title; the real one is fetched by key and set on the
        // next line.
        super(owner, "", true);
        setTitle(rm.getString(TITLE_KEY));
        _addNewDomain = addNewDomain;
        _domainTable = domainTable;
        _init(domain);
    }

    /**
     * Same construction as the Dialog-owner constructor, for a Frame owner.
     */
    DomainInformationDialog(Frame owner, boolean addNewDomain,
        ListTable domainTable, DomainRow domain)
    {
        super(owner, "", true);
        setTitle(rm.getString(TITLE_KEY));
        _addNewDomain = addNewDomain;
        _domainTable = domainTable;
        _init(domain);
    }

    /**
     * The order here matters. The domain is cloned first, then all three panels are built, and
     * only after that does ddxDataToControls run, because it writes into every widget and would
     * find null fields if called earlier.
     */
    private void _init(DomainRow domain)
    {
        if (domain != null)
        {
            // Cloning means Cancel leaves the caller's row untouched, since all edits go to the
            // copy.
            _editedDomain = (DomainRow) domain.clone();
        }

        _tabbedPane = new JTabbedPane();
        _tabbedPane.addTab(rm.getString(IPADDRESSTEXT_KEY), _getIPPanel());
        WidgetFactory.addTab(_tabbedPane, rm.getString(COMMSTRINGS_KEY),
            _getCommunityPanel());
        _tabbedPane.addTab(rm.getString(LOGIN_KEY), _getZoningPanel());

        // Enclose tabbed pane in a north positioned panel.
        JPanel pan = new JPanel(new BorderLayout());
        // Placing the tabs at NORTH keeps them at their preferred height instead of stretching
        // them to fill the panel.
        pan.add(_tabbedPane, BorderLayout.NORTH);
        int bordergap = 12;
        pan.setBorder(BorderFactory.createEmptyBorder(0, 0, bordergap, 0));

        setHelpId(BradeRexHelp.DOMAIN_IP_HELP_ID);

        // The help ids are listed in tab order (IP, community, zoning); the listener switches the
        // help topic as the selected tab changes.
        _tabbedPane.addChangeListener(new HelpTabListener(this,
                new String [] {
                                  BradeRexHelp.DOMAIN_IP_HELP_ID,
                                  BradeRexHelp.DOMAIN_COMM_HELP_ID,
                                  BradeRexHelp.DOMAIN_ZONING_HELP_ID,
                              }));

        // Besides filling the fields, this runs the button monitor so that the enabled state of
        // the password fields matches the selected radio buttons.
        ddxDataToControls();

        setClientContent(pan);

        setResizable(false);
    }

    private JButton _helpButton = null;

    /**
     * Any earlier help button is removed first, so that repeated calls, such as the one in _init,
     * never leave two help buttons on the panel. Without a help instance, a disabled plain button
     * keeps the button row's layout the same. Widths are re-equalized after the button is added.
     */
    public void setHelpId(String helpId)
    {
        if (_helpButton != null)
        {
            getButtonPanel().remove(_helpButton);
        }

        BradeRexHelp braderexHelp = BradeRexHelp.getInstance();
        if (braderexHelp != null)
        {
            _helpButton = braderexHelp
                          .createHelpButton(
                              helpId, rm.getString("okCancelDialog.helpText.text"));
        }
        else
        {
            _helpButton = new JButton(
                    rm.getString("okCancelDialog.helpText.text"));
            _helpButton.setEnabled(false);
        }
        getButtonPanel().add(_helpButton);
        GUIUtil.setContentsUniformWidth(getButtonPanel());
    }

    /**
     * Builds a three-row grid: description, IP, and mask. Only the mask cell has weight 1.0, so it
     * takes up all spare space and keeps the rows packed at the top left. In add mode, the range
     * panel is placed below the grid; in edit mode, the grid fills the panel.
     */
    private JPanel _getIPPanel()
    {
        JPanel pan, outerPan = null;
        pan = new JPanel(new GridBagLayout());

        //-------------------------- desc ----------------------
        JLabel label = new JLabel(rm.getString(DESC_KEY),
            JLabel.LEFT);
        GUIUtil.constrain(pan, label, 0, 0, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST);

        _descriptionField = new JTextField();
        GUIUtil.constrain(pan, _descriptionField, 1, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0, 0, 5, 5, 0);
        String tip = rm.getString(WHATDEVICETIP_KEY);
        _descriptionField.setToolTipText(tip);

        //-------------------------- ip ----------------------
        label = new JLabel(rm.getString(IPADDRESSTEXT_KEY),
            JLabel.LEFT);
        GUIUtil.constrain(pan, label, 0, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST);

        // The IPDocument installed next governs what text the IP field accepts.
        _ipField = new JTextField(_PLACEHOLDER);
        _ipField.setDocument(new IPDocument());
        GUIUtil.constrain(pan, _ipField, 1, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0, 0, 5, 5, 0);

        //-------------------------- mask ----------------------
        label = new JLabel(rm.getString(SUBNETMASK_KEY),
            JLabel.LEFT);
        GUIUtil.constrain(pan, label, 0, 2, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST);

        _maskField = new JTextField(_PLACEHOLDER);
        _maskField.setDocument(new IPDocument());
        GUIUtil.constrain(pan, _maskField, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 0, 5, 5, 0);

        //--------------------------
        GUIUtil.setPreferredWidth(_ipField, 100);
        GUIUtil.setPreferredWidth(_maskField, 100);
        GUIUtil.setPreferredWidth(_descriptionField, 240);

        if (_addNewDomain)
        {
            outerPan = new JPanel(new BorderLayout());
            outerPan.add(pan, BorderLayout.NORTH);
            outerPan.add(_getRangePanel(), BorderLayout.CENTER);
        }
        else
        {
            outerPan = new JPanel(new BorderLayout());
            outerPan.add(pan, BorderLayout.CENTER);
        }
        outerPan.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        return outerPan;
    }

    /**
     * Builds the "add multiple" group: a checkbox, then labels and a short field for the last byte
     * of the range. All of these except the checkbox start disabled through
     * _updateRangeEnableState.
     */
    private JPanel _getRangePanel()
    {
        JPanel rangepan = new JPanel(new GridBagLayout());

        String title = rm.getString(ADDMULTIPLE_KEY);
        // Pads the title with a space on each side so the border line does not touch the text.
        title = new StringBuffer().append(' ').append(title).append(' ')
            .toString();

        rangepan.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(title),
            BorderFactory.createEmptyBorder(0, 0, 5, 0))); //empty border

        _sequenceCheckBox = new JCheckBox(rm.getString(GENERATEIPADD_KEY));
        GUIUtil.constrain(rangepan, _sequenceCheckBox, 0, 0, 2, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST,
            1.0, 1.0, 0, 5, 0, 0);

        String text = rm.getString(FIRSTIPADD_KEY);
        _sequenceLabel1 = new JLabel(text);
        GUIUtil.constrain(rangepan, _sequenceLabel1, 0, 1, 2, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            0.0, 0.0, 0, 22, 0, 0);

        text = rm.getString(LASTIPADD_KEY);
        text = new StringBuffer().append(text).append("  ").toString();
        _sequenceLabel2 = new JLabel(text);
        GUIUtil.constrain(rangepan, _sequenceLabel2, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, 22, 0, 0);

        // GridBagLayout falls back to minimum sizes when space is tight. Returning the preferred
        // size here stops the three-column field from shrinking to nothing.
        _lastIPSF = new JTextField(3)
        {
            // * Keeps the minimum size at the preferred size.
            public Dimension getMinimumSize()
            {
                return super.getPreferredSize();
            };
        };
        // Values such as 300 can still reach performOKAction, which rejects any parsed value above
        // 255 and any text that does not parse.
        _lastIPSF.setDocument(new IntegerDocument(3));
        GUIUtil.constrain(rangepan, _lastIPSF, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0);


        text = rm.getString(LASTTHREEDIGITSIPMSG_KEY);
        _lastIPSF.setToolTipText(text);

        // _updateRangeEnableState runs first, because it may untick the box when the IP is
        // invalid; the isSelected test that follows then sees the corrected state and skips the
        // pre-fill.
        _sequenceCheckBox.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent ev)
            {
                _updateRangeEnableState();

                if (_sequenceCheckBox.isSelected())
                {
                    int i = -1;

                    try
                    {
                        i = Integer.parseInt(_lastIPSF.getText());
                    }
                    catch (NumberFormatException ex)
                    {
                    }

                    String ip = _ipField.getText();
                    String previousValue = _lastIPSF.getText();

                    // * Default the last byte to the one of the entered IP.
                    if ((previousValue != null)
                        && (previousValue.length() == 0))
                    {
                        _lastIPSF.setText(String.valueOf(IPUtil.getByte(ip, 3)));
                    }
                }
            }
        });

        // The box starts unticked, so this initial call disables the labels and the last-byte
        // field.
        _updateRangeEnableState();
        return rangepan;
    }

    /**
     * Syncs the range widgets with the checkbox and rejects ticking it while the IP is invalid. In
     * that case doClick unticks the box and fires the action listener, which re-enters this method
     * with the box unticked and takes the quiet path. The outer call then clears the field, shows
     * the error, and disables the widgets using b=false.
     */
    final void _updateRangeEnableState()
    {
        boolean b = _sequenceCheckBox.isSelected();

        String ip = _ipField.getText();

        if ((b) && (!IPUtil.isValidIP(ip)))
        {
            _sequenceCheckBox.doClick();
            b = false;
            _lastIPSF.setText("");

            String message = rm.getString(INVALIDIPADDMSG_KEY);
            String optionTitle = rm.getString(TITLE_KEY);
            JOptionPane
            .showMessageDialog(GUIUtil.getNearestContainingFrame(this),
                message, optionTitle, JOptionPane.ERROR_MESSAGE);

        }
        _sequenceLabel1.setEnabled(b);
        _sequenceLabel2.setEnabled(b);
        _lastIPSF.setEnabled(b);
    }

    /**
     * Builds the community tab: for both read and write, a default radio button plus a custom
     * radio button with a pair of password fields (value and confirmation). In lite mode the
     * custom buttons are left out of the button groups, and the monitor does not change the
     * enabled state of the fields.
     */
    private JPanel _getCommunityPanel()
    {
        // * Controls underlying dialog fields representing community
        //   strings to populate in an SNMP request by default.

        int fieldLength = 9;

        _readCustomPF1 = new JPasswordField(fieldLength);
        _readCustomPF2 = new JPasswordField(fieldLength);

        _writeCustomPF1 = new JPasswordField(fieldLength);
        _writeCustomPF2 = new JPasswordField(fieldLength);


        // * Read radio button configuration.
        String customText = rm.getString(CUSTOM_KEY);
        String text = rm.getString(DEFAULTTEXT_KEY);
        StringBuffer sb = new StringBuffer(text);
        // The quoted literals shown in these labels are the same strings ddxControlsToData stores
        // when a default button is selected.
        sb.append(' ').append('\'').append("public").append('\'');
        _readPublicB =  new JRadioButton(sb.toString());

        _readPublicB.addActionListener(_buttonMonitor);

        _readCustomB = WidgetFactory.getJRadioButton(customText,
            _buttonMonitor);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(_readPublicB);
        if (!ApplicationFlags.getInstance().isLite())
        {
            buttonGroup.add(_readCustomB);
        }


        // * Build the write radio button controls.
        sb = new StringBuffer(text);
        sb.append(' ').append('\'').append("private").append('\'');
        _writePrivateB =  new JRadioButton(sb.toString());

        _writePrivateB.addActionListener(_buttonMonitor);

        _writeCustomB = WidgetFactory.getJRadioButton(customText,
            _buttonMonitor);

        buttonGroup = new ButtonGroup();
        buttonGroup.add(_writePrivateB);
        if (!ApplicationFlags.getInstance().isLite())
        {
            buttonGroup.add(_writeCustomB);
        }


        // Layout columns: 0 holds the row labels, 1 the radio buttons, 2 the first password field,
        // 3 the confirm label, and 4 the confirm field. The default buttons span columns 1 to 4.
        int gap = 5;
        int bordergap = 12;

        // * Build the base panel.
        JPanel pan = new JPanel(new GridBagLayout());

        text = rm.getString(SETSNMPSTRTEXT_KEY);
        JLabel label = new JLabel(text);

        text = rm.getString(READTEXT_KEY);
        JLabel readLabel = new JLabel(new StringBuffer().append(' ')
            .append(text).toString());

        text = rm.getString(WRITETEXT_KEY);
        JLabel writeLabel = new JLabel(new StringBuffer().append(' ')
            .append(text).toString());

        text = rm.getString(CONFIRMCUSTOM_KEY);

        _readCustomLabel = new JLabel(new StringBuffer().append(' ').append(
            text).toString());
        _writeCustomLabel = new JLabel(new StringBuffer().append(' ')
            .append(text).toString());

        // * Construct the final form....
        GUIUtil.constrain(pan, label, 0, 0, 5, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, gap, bordergap, 0, bordergap);

        GUIUtil.constrain(pan, readLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, gap, bordergap, 0, 0);
        GUIUtil.constrain(pan, _readPublicB, 1, 1, 4, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, gap, gap, 0, 0);

        GUIUtil.constrain(pan, _readCustomB, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, gap, 0, 0);
        GUIUtil.constrain(pan, _readCustomPF1, 2, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, gap, 0, 0);
        GUIUtil.constrain(pan, _readCustomLabel, 3, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, gap, 0, 0);
        GUIUtil.constrain(pan, _readCustomPF2, 4, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, gap, 0, bordergap);

        int topgap = 11;

        GUIUtil.constrain(pan, writeLabel, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, topgap, bordergap, 0, 0);
        GUIUtil.constrain(pan, _writePrivateB, 1, 3, 4, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, topgap, gap, 0, 0);

        GUIUtil.constrain(pan, _writeCustomB, 1, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, gap, bordergap, 0);
        GUIUtil.constrain(pan, _writeCustomPF1, 2, 4, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, gap, bordergap, 0);
        GUIUtil.constrain(pan, _writeCustomLabel, 3, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, gap, bordergap, 0);
        GUIUtil.constrain(pan, _writeCustomPF2, 4, 4, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, gap, bordergap, bordergap);

        // Defaults are selected here; ddxDataToControls may switch to custom afterwards when the
        // edited row holds non-default strings.
        _readPublicB.setSelected(true);
        _writePrivateB.setSelected(true);

        return pan;
    }

    /**
     * Builds the zoning tab: an enable checkbox over three label/field rows (user id, password,
     * confirm password). Ticking or unticking the box toggles all six widgets through
     * _enableZoningWidgets.
     */
    private JPanel _getZoningPanel()
    {
        int fieldLength = 20;
        _zoningCheckBox = new JCheckBox(rm
            .getString(ENABLE_ZONING_KEY));

        _userIdLabel = new JLabel(rm.getString(USER_ID_KEY));
        _passwordLabel = new JLabel(rm.getString(PASSWORD_KEY));
        _confirmPasswordLabel = new JLabel(rm
            .getString(CONFIRM_PASSWORD_KEY));

        _userIdField = new JTextField(fieldLength);
        _passwordField = new JPasswordField(fieldLength);
        _confirmPasswordField = new JPasswordField(fieldLength);

        JPanel loginPanel = new JPanel(new GridBagLayout());
        int borderGap = 12;
        int compGap = 5;

        _zoningCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _enableZoningWidgets(_zoningCheckBox.isSelected());
            }
        });

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the checkbox spans to the end of
        // its row.
        GUIUtil.constrain(loginPanel, _zoningCheckBox, 0, 0, 0, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, borderGap,
            borderGap, compGap, compGap);

        GUIUtil.constrain(loginPanel, _userIdLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, compGap,
            borderGap, compGap, compGap);

        GUIUtil.constrain(loginPanel, _passwordLabel, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0,
            borderGap, compGap, compGap);

        GUIUtil.constrain(loginPanel, _confirmPasswordLabel, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0,
            borderGap, borderGap, compGap);

        GUIUtil.constrain(loginPanel, _userIdField, 1, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            1.0, 0.0, compGap, 0, compGap, borderGap);

        GUIUtil.constrain(loginPanel, _passwordField, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, compGap, borderGap);

        // The last field has weighty 1.0 and anchors NORTHWEST, which pushes spare vertical space
        // below the rows.
        GUIUtil.constrain(loginPanel, _confirmPasswordField, 1, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 0, 0, borderGap, borderGap);

        return loginPanel;
    }

    /**
     * Copies the edited row into the widgets. With no row, the widgets keep their construction
     * defaults, but the monitor still runs at the end. A custom string fills both the value and
     * the confirm field with the same text, so an unchanged custom string passes the match check
     * in performOKAction.
     */
    protected void ddxDataToControls()
    {
        if (_editedDomain != null)
        {
            _descriptionField
            .setText(((SimpleIPAddrItem) _editedDomain).getDescription());
            _ipField.setText(((SimpleIPAddrItem) _editedDomain).getIP());
            _maskField.setText(((SimpleIPAddrItem) _editedDomain)
                .getSubnetMask());

            String s = ((SimpleIPAddrItem) _editedDomain)
                       .getReadCommunityString();

            if (SimpleIPAddrItem.isDefaultReadCommunityString(s))
            {
                _readPublicB.setSelected(true);

                _readCustomPF1.setText("");
                _readCustomPF2.setText("");
            }
            else
            {
                _readCustomB.setSelected(true);

                _readCustomPF1.setText(((SimpleIPAddrItem) _editedDomain)
                    .getReadCommunityString());
                _readCustomPF2.setText(((SimpleIPAddrItem) _editedDomain)
                    .getReadCommunityString());
            }

            s = ((SimpleIPAddrItem) _editedDomain).getWriteCommunityString();

            if (SimpleIPAddrItem.isDefaultWriteCommunityString(s))
            {
                _writePrivateB.setSelected(true);

                _writeCustomPF1.setText("");
                _writeCustomPF2.setText("");
            }
            else
            {
                _writeCustomB.setSelected(true);

                _writeCustomPF1.setText(((SimpleIPAddrItem) _editedDomain)
                    .getWriteCommunityString());
                _writeCustomPF2.setText(((SimpleIPAddrItem) _editedDomain)
                    .getWriteCommunityString());
            }

            // The checkbox is set programmatically, which does not fire its action listener, so
            // the zoning widgets are enabled or disabled explicitly below.
            _zoningCheckBox.setSelected(((SimpleIPAddrItem) _editedDomain)
                .isZoningEnabled());
            _userIdField.setText(((SimpleIPAddrItem) _editedDomain)
                .getTelnetUserName());
            _passwordField.setText(((SimpleIPAddrItem) _editedDomain)
                .getTelnetPassword());
            _confirmPasswordField
            .setText(((SimpleIPAddrItem) _editedDomain)
                .getTelnetPassword());
            _enableZoningWidgets(((SimpleIPAddrItem) _editedDomain)
                .isZoningEnabled());
        }

        // Radio buttons changed with setSelected fire no ActionEvent, so the monitor is called
        // directly to enable or disable the custom fields and clear those on the default side.
        _buttonMonitor.actionPerformed();
    }

    /**
     * Writes the widgets into _editedDomain, creating the row if it is null. Each community string
     * is either the default literal or the text of the first custom field only; the confirmation
     * fields are not read here, since performOKAction has already required them to match.
     */
    protected void ddxControlsToData()
    {
        String ip = _ipField.getText();
        String mask = _maskField.getText();
        String description = _descriptionField.getText();

        boolean broadcast = _DEFAULT_MODE_BROADCAST;
        boolean entireSubnet = _DEFAULT_ENTIRE_SUBNET;

        String passWord = null;

        // getPassword is checked for null so that the String constructor is never handed null;
        // null becomes an empty custom string.
        if (_readCustomPF1.getPassword() == null)
        {
            passWord = "";
        }
        else
        {
            passWord = new String(_readCustomPF1.getPassword());
        }

        String readCommunityString = _readPublicB.isSelected() ? "public"
                : passWord;

        if (_writeCustomPF1.getPassword() == null)
        {
            passWord = "";
        }
        else
        {
            passWord = new String(_writeCustomPF1.getPassword());
        }

        String writeCommunityString = _writePrivateB.isSelected() ? "private"
                : passWord;

        String telnetUserId = _userIdField.getText();
        char[] telnetPw = _passwordField.getPassword();
        String telnetPassword = telnetPw != null ? new String(_passwordField
                                .getPassword()) : null;

        // A blank or whitespace-only user id, for example "  ", is stored as null rather than as
        // text.
        if (telnetUserId.trim().equals(""))
            telnetUserId = null;

        if (_editedDomain == null)
        {
            _editedDomain = new DomainRow(ip, mask, entireSubnet, broadcast,
                    description, readCommunityString, writeCommunityString);
            ((SimpleIPAddrItem) _editedDomain).setTelnetUserName(telnetUserId);
            ((SimpleIPAddrItem) _editedDomain).setTelnetPassword(telnetPassword);
        }
        else
        {
            // setIP and setSubnetMask can throw IllegalParameterException; it is caught here and
            // the remaining setters still run.
            try
            {
                ((SimpleIPAddrItem) _editedDomain).setIP(ip);
                ((SimpleIPAddrItem) _editedDomain).setSubnetMask(mask);
            }
            catch (IllegalParameterException ex)
            {
            }
            ((SimpleIPAddrItem) _editedDomain).setDescription(description);
            ((SimpleIPAddrItem) _editedDomain).setBroadcast(broadcast);
            ((SimpleIPAddrItem) _editedDomain)
            .setReadCommunityString(readCommunityString);
            ((SimpleIPAddrItem) _editedDomain)
            .setWriteCommunityString(writeCommunityString);
            ((SimpleIPAddrItem) _editedDomain)
            .setZoningEnabled(_zoningCheckBox.isSelected());
            ((SimpleIPAddrItem) _editedDomain).setTelnetUserName(telnetUserId);
            ((SimpleIPAddrItem) _editedDomain).setTelnetPassword(telnetPassword);
            // The logged lines contain a fixed mask in place of the community strings, so their
            // values never reach the debug output.
            Debug.println(new StringBuffer().append("**read string: ").append(
                "****").toString());
            Debug.println(new StringBuffer().append("**write string: ").append(
                "****").toString());
        }
    }

    /**
     * The checks run in a fixed order: IP, mask, sequence byte, read strings, write strings,
     * duplicate domain, then zoning. The first failure stores its message (and the tab it belongs
     * to) and returns false; true means every check passed. _scrollToRow is cleared on entry so
     * that a duplicate found on an earlier OK does not carry over.
     */
    protected boolean performOKAction()
    {
        _scrollToRow = null;
        _validationPane = _IP_PANE;

        String ip = _ipField.getText();
        String mask = _maskField.getText();
        String message;

        // * Make sure entry is valid.
        if (!(IPUtil.isValidIP(ip)))
        {
            message = rm.getString(INVALIDIPMSG_KEY);
            _validationMessage = new StringBuffer().append(message).append(' ')
                .append(ip).toString();
            _validationPane = _IP_PANE;
            return false;
        }

        // An empty mask is accepted; only a non-empty mask is tested with isValidSubnetMask.
        if (!StringUtil.isStringEmpty(mask)
            && !IPUtil.isValidSubnetMask(mask))
        {
            message = rm.getString(INVALIDMASKMSG_KEY);
            _validationMessage = new StringBuffer().append(message).append(' ')
                .append(mask).toString();
            _validationPane = _IP_PANE;
            return false;
        }

        if ((_sequenceCheckBox != null) && (_sequenceCheckBox.isSelected()))
        {
            // A value that fails to parse leaves i at -1. So "" gives the empty-byte message,
            // "300" gives the above-255 message, and 0 through 255 pass.
            int i = -1;

            try
            {
                i = Integer.parseInt(_lastIPSF.getText());
            }
            catch (NumberFormatException ex)
            {
            }

            if (i > 255)
            {
                message = rm.getString(INVALIDLASTBYTEMSG_KEY);
                _validationMessage = message;
                return false;
            }

            if (i < 0)
            {
                message = rm.getString(EMPTYLASTBYTEMSG_KEY);
                _validationMessage = message;
                return false;
            }
        }

        // From here on, any failure belongs to the community tab, until a later group moves the
        // index.
        _validationPane = _COMMUNITY_PANE;

        if (_readCustomB.isSelected())
        {
            String password1 = null;
            String password2 = null;

            if (_readCustomPF1.getPassword() == null)
            {
                password1 = "";
            }
            else
            {
                password1 = new String(_readCustomPF1.getPassword());
            }

            if (_readCustomPF2.getPassword() == null)
            {
                password2 = "";
            }
            else
            {
                password2 = new String(_readCustomPF2.getPassword());
            }

            if (!(password1.equals(password2)))
            {
                message = rm.getString(READPASSWORDSMSG_KEY);

                String message2 = rm.getString(REENTERPASWORD_KEY);
                _validationMessage = new StringBuffer().append(message).append(
                    StringUtil.LINE_SEPARATOR).append(message2).toString();

                // Selecting tab 1 here matches _validationPane, which okValidationFailed selects
                // again before showing the message.
                _tabbedPane.setSelectedIndex(1);
                return false;
            }
        }

        if (_writeCustomB.isSelected())
        {
            String password1 = null;
            String password2 = null;

            if (_writeCustomPF1.getPassword() == null)
            {
                password1 = null;
            }
            else
            {
                password1 = new String(_writeCustomPF1.getPassword());
            }

            if (_writeCustomPF2.getPassword() == null)
            {
                password2 = null;
            }
            else
            {
                password2 = new String(_writeCustomPF2.getPassword());
            }

            if (!(password1.equals(password2)))
            {
                message = rm.getString(WRITEPASSWORDSMSG_KEY);

                String message2 = rm.getString(REENTERPASWORD_KEY);
                _validationMessage = new StringBuffer().append(message).append(
                    StringUtil.LINE_SEPARATOR).append(message2).toString();

                _tabbedPane.setSelectedIndex(1);
                return false;
            }
        }

        // The duplicate check runs only in add mode with a table, and only for a single address;
        // for sequences, getDomainRows drops addresses that are already present.
        if (_domainTable != null)
        {
            if (_addNewDomain)
            {
                // getDomainRow runs ddxControlsToData, so by this point _editedDomain holds the
                // entered values even if a later check fails.
                DomainRow domain = getDomainRow();

                if (!_sequenceCheckBox.isSelected()
                    && _domainTable.containsRow(domain))
                {
                    // Recording the row turns this failure into an update path: okValidationFailed
                    // looks the row up in the table instead of showing the message.
                    _scrollToRow = domain;
                    _validationMessage = rm
                                         .getString(DUPLICATEDOMAINMSG_KEY);
                    _validationPane = _IP_PANE;
                    return false;
                }
            }
        }

        // * Validate zoning pane and inform user of detected errors.
        if (_zoningCheckBox.isSelected())
        {
            char[] passwordChr = _passwordField.getPassword();
            char[] confirmPasswordChr = _confirmPasswordField.getPassword();
            // A null password array is treated as an empty string, so two null fields count as
            // matching.
            String password = passwordChr == null ? ""
                              : new String(passwordChr);
            String confirmedPassword = confirmPasswordChr == null ? ""
                                       : new String(confirmPasswordChr);

            if (!(password.equals(confirmedPassword)))
            {
                _validationMessage = rm
                                     .getString(LOGINPASSWORDSMSG_KEY);
                _validationPane = _ZONING_PANE;

                return false;
            }
            else
            {
                String userId = _userIdField.getText();

                if ((passwordChr != null) && (passwordChr.length > 0)
                    && (userId.trim().length() == 0))
                {
                    _validationMessage = rm.getString(LOGINMISSINGMSG_KEY);
                    _validationPane = _ZONING_PANE;

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Handles a failed OK. For a duplicate, it looks up the table's matching row, calls copy on it
     * with the new row, centers and selects it, and then closes with 0 whether or not a match was
     * found, showing no message. Otherwise it selects the recorded tab and shows the stored
     * message.
     */
    protected void okValidationFailed()
    {
        if (_scrollToRow != null)
        {
            if (_domainTable != null)
            {
                DomainRow originalRow = (DomainRow) _domainTable
                                        .findRow(_scrollToRow);
                if (originalRow != null)
                {
                    originalRow.copy(_scrollToRow);
                    _domainTable.centerRow(_scrollToRow);
                    _domainTable.selectRow(_scrollToRow);
                    _scrollToRow = null;
                }

                close(0);
            }
            return;
        }
        // The title is fetched on every failure; both it and the message are cleared after display
        // so they are not shown again on the next failure.
        _validationTitle = rm.getString(INVALIDDATATITLE_KEY);

        if (_validationMessage != null)
        {
            // * Assure that the pane in which the validation occurred is
            //   currently selected.
            _tabbedPane.setSelectedIndex(_validationPane);

            // * Display the supplied message to inform user of invalid data.
            JOptionPane.showMessageDialog(this, _validationMessage,
                _validationTitle, JOptionPane.ERROR_MESSAGE);
            _validationMessage = null;
            _validationTitle = null;
        }
    }

    /**
     * Each show starts on the IP tab. A ticked sequence box is unticked with doClick, which fires
     * its listener and disables the range widgets again.
     */
    public void show()
    {
        _tabbedPane.setSelectedIndex(_IP_PANE);

        if ((_sequenceCheckBox != null) && (_sequenceCheckBox.isSelected()))
        {
            _sequenceCheckBox.doClick();
        }

        super.show();
    }

    /**
     * Valid only in add mode; in edit mode the checkbox was never created.
     */
    public boolean isSequence()
    {
        return _sequenceCheckBox.isSelected();
    }

    /**
     * Syncs the widgets into the working row and returns a clone, so the caller can keep or change
     * the result without affecting the dialog's copy.
     */
    DomainRow getDomainRow()
    {
        ddxControlsToData();
        return (DomainRow) _editedDomain.clone();
    }

    /**
     * Replaces the working row with a clone of the template, or clears it when the template is
     * null, then refreshes the widgets. A null template leaves the widget contents as they were,
     * apart from the monitor's re-sync.
     */
    void setDomainRow(DomainRow template)
    {
        if (template == null)
        {
            _editedDomain = null;
        }
        else
        {
            _editedDomain = (DomainRow) template.clone();
        }
        ddxDataToControls();
    }

    /**
     * Returns the domains to add. Without a sequence, this is just the single current row, with no
     * duplicate filter here. With a sequence, the fourth byte of the IP and the last-byte value
     * bound an inclusive range in either order; one row is made per value, and rows the table
     * already contains are skipped. A last byte above 255 returns an empty list.
     */
    List getDomainRows()
    {
        List list = new ArrayList();
        DomainRow baseDomain = getDomainRow();

        if (_sequenceCheckBox.isSelected())
        {
            int lastByte = -1;

            try
            {
                lastByte = Integer.parseInt(_lastIPSF.getText());
            }
            catch (NumberFormatException ex)
            {
                Debug.printStackTrace(Debug.CRITICAL,
                    new StringBuffer().append("Bad sequence last byte: ")
                    .append(_lastIPSF.getText()).toString());
            }

            if (lastByte > 255)
            {
                return list;
            }

            String ip = ((SimpleIPAddrItem) baseDomain).getIP();
            int byte0 = IPUtil.getByte(ip, 0);
            int byte1 = IPUtil.getByte(ip, 1);
            int byte2 = IPUtil.getByte(ip, 2);
            int byte3 = IPUtil.getByte(ip, 3);
            StringBuffer ipBase = new StringBuffer(String.valueOf(byte0));
            ipBase.append('.').append(String.valueOf(byte1)).append('.')
            .append(String.valueOf(byte2)).append('.');
            int min = Math.min(byte3, lastByte);
            int max = Math.max(byte3, lastByte);
            DomainRow domain;

            for (int i = min; i <= max; i++)
            {
                // Each address starts from a fresh clone of the base row, so it carries the same
                // mask, description and strings as the base row.
                domain = (DomainRow) baseDomain.clone();
                try
                {
                    ((SimpleIPAddrItem) domain).setIP(new StringBuffer()
                        .append(ipBase.toString()).append(i).toString());
                    if (!_domainTable.containsRow(domain))
                    {
                        list.add(domain);
                    }
                }
                catch (IllegalParameterException ex)
                {
                    Debug.printStackTrace(Debug.CRITICAL,
                        new StringBuffer().append(
                            "Failed to set ip address: ").append(
                            ipBase.toString()).append(i).toString(),
                        ex);
                }
            }
            return list;
        }
        list.add(baseDomain);

        return list;
    }

    /**
     * Enables or disables the three zoning labels and their three fields together.
     */
    private void _enableZoningWidgets(boolean enabled)
    {
        _userIdLabel.setEnabled(enabled);
        _userIdField.setEnabled(enabled);
        _passwordLabel.setEnabled(enabled);
        _passwordField.setEnabled(enabled);
        _confirmPasswordLabel.setEnabled(enabled);
        _confirmPasswordField.setEnabled(enabled);
    }

    // * Listens for action events from toggle buttons.
    private static class _ButtonMonitor extends AbstractAction
    {
        /**
         * The monitor is a static nested class, so it reaches the dialog's radio buttons and
         * fields through this reference.
         */
        private final DomainInformationDialog dialog;

        private _ButtonMonitor(DomainInformationDialog dialog)
        {
            this.dialog = dialog;
        }

        /**
         * Delegates to the no-argument form, which ddxDataToControls also calls directly without
         * an event.
         */
        public void actionPerformed(ActionEvent ev)
        {
            actionPerformed();
        }

        /**
         * The enabled states are updated first, then the fields on the default side are emptied.
         * For example, typing "abc" under Custom and then choosing the default read button clears
         * both read fields, so the typed text is discarded.
         */
        public void actionPerformed()
        {
            // * Re-evaluate the status of the controls, based on the
            //   radio buttons selected (public/private).
            _updateFieldsAndLabels();

            if (dialog._readPublicB.isSelected())
            {
                dialog._readCustomPF1.setText("");
                dialog._readCustomPF2.setText("");
            }

            if (dialog._writePrivateB.isSelected())
            {
                dialog._writeCustomPF1.setText("");
                dialog._writeCustomPF2.setText("");
            }
        }

        /**
         * Enables each pair of custom fields and its confirm label only while that side's custom
         * button is selected; in lite mode this method changes nothing.
         */
        private void _updateFieldsAndLabels()
        {
            boolean isReadPublic = dialog._readPublicB.isSelected();
            boolean isReadCustom = dialog._readCustomB.isSelected();
            boolean isWritePrivate = dialog._writePrivateB.isSelected();
            boolean isWriteCustom = dialog._writeCustomB.isSelected();

            Debug.println(new StringBuffer().append("**isWriteCustom: ")
                .append(isWriteCustom).toString());

            if (!ApplicationFlags.getInstance().isLite())
            {
                dialog._readCustomPF1.setEnabled(isReadCustom);
                dialog._readCustomPF2.setEnabled(isReadCustom);
                dialog._readCustomLabel.setEnabled(isReadCustom);

                dialog._writeCustomPF1.setEnabled(isWriteCustom);
                dialog._writeCustomPF2.setEnabled(isWriteCustom);
                dialog._writeCustomLabel.setEnabled(isWriteCustom);
            }
        }
    }
}
