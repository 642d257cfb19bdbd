/*
 * Modal singleton Swing dialog that edits a discovery setup: the polling delay and its unit, the
 * SNMP timeout, the out-of-band and in-band switches, the HBA adapters, a clear-all-devices flag,
 * and the address rows used for discovery. showSetupDiscoveryDialog stores the session, and
 * ddxDataToControls copies the current DiscoveryInfo into the two tabs. OK runs performOKAction,
 * which validates timing, builds a fresh DiscoveryInfo with ddxControlsToData and sends it through
 * SessionUtil. On the domain tab, _availableTable holds the pool of DomainRow objects, and the
 * subnet and individual tables hold references to those same objects. Every edit and selection
 * change funnels into _setButtonEnableState, which enables the buttons and gates OK.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.exception.ChainedException;
import com.braderex.common.gui.ColumnMap;
import com.braderex.common.gui.CommonImageManager;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.DesignGuidelines;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.HMSUI;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.Spacer;
import com.braderex.common.gui.SquareLayout;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.gui.text.IntegerDocument;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.sanmgr.PermissionException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.DiscoveryTimingInfo;
import com.braderex.common.sanmgr.data.HBAInfo;
import com.braderex.common.sanutil.IipAddrItem;
import com.braderex.common.sanutil.SimpleIPAddrItem;
import com.braderex.common.util.ICommand;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.LogPrintWriter;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.plugsnpeers.plugs.HBA_Connection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Fills in the OKCancelDialog hooks: performOKAction, okValidationFailed and the ddx methods. The
 * constructor is private and is only called from createInstance, so at most one instance exists,
 * held in _instance.
 */
public class DiscoveryDialog extends OKCancelDialog {
    /**
     * Tab indexes, in the order the constructor adds the tabs; the tab change listener and
     * _toOOBTab depend on this order.
     */
    private static final int _GENERAL_PANE = 0;
    private static final int _DOMAIN_PANE = 1;
    
    /**
     * Passed to IntegerDocument for the polling and timeout fields, while the text fields
     * themselves are created three columns wide.
     */
    private static final int _POLLING_FIELD_WIDTH = 2;
    private static final int _TIMEOUT_FIELD_WIDTH = 2;
    
    private static final int _HBA_TABLE_HEIGHT = 120;
    private static final int _LOG_TA_HEIGHT = 90;
    
    /**
     * Lower bound that _validateTiming checks against HMSUI.getTime of the polling value and its
     * unit, not against the raw field text.
     */
    private static final int _MIN_POLLING = 10;
    private static final int _MAX_POLLING_DAYS = 
    	10;
    
    /**
     * Inclusive SNMP timeout range enforced by _validateTiming: 1 and 30 pass, 0 and 31 are
     * rejected. The minimum is also the fallback when the timeout text does not parse.
     */
    private static final int _MIN_TIMEOUT = 1;
    private static final int _MAX_TIMEOUT = 30;
    
    private static final int _MAX_MESSAGE_LOG_LENGTH = 100;
    
    /**
     * Assigned once, in the static block below.
     */
    private static final String _LINE_SEPARATOR;
    
    // Resource keys -----------------------------------------------
    private static IResourceManager rm =
        CommonResourceManager.getInstance();

    /**
     * Every resource key is prefix plus name plus postfix, so TITLE_KEY becomes
     * discoveryDialog.titleText.text.
     */
    private static final String _KEY_PREFIX = "discoveryDialog."; 
    private static final String _TEXT_POSTFIX = ".text"; 
    
    private static final String SANNAVIGATOR_KEY = 
        _KEY_PREFIX + "title" + _TEXT_POSTFIX;
    
    private static final String VALIDATIONTITLE_KEY = 
        _KEY_PREFIX + "validationTitle" + _TEXT_POSTFIX;
    
    private static final String TITLE_KEY = 
        _KEY_PREFIX + "titleText" + _TEXT_POSTFIX;
        
    private static final String GENERALTITLE_KEY = 
        _KEY_PREFIX + "generalTitle" + _TEXT_POSTFIX;
    
    private static final String DOMAINTITLE_KEY = 
        _KEY_PREFIX + "domainTitle" + _TEXT_POSTFIX;
    
    private static final String SECONDS_KEY = 
        _KEY_PREFIX + "seconds" + _TEXT_POSTFIX;
    
    private static final String MINUTES_KEY = 
        _KEY_PREFIX + "minutes" + _TEXT_POSTFIX;
    
    private static final String HOURS_KEY = 
        _KEY_PREFIX + "hours" + _TEXT_POSTFIX;
    
    private static final String DAYS_KEY = 
        _KEY_PREFIX + "days" + _TEXT_POSTFIX;
    
    private static final String COLUMNACTIVE_KEY =
        _KEY_PREFIX + "columnNamesActive" + _TEXT_POSTFIX;
    
    private static final String COLUMNHBANUM_KEY =
        _KEY_PREFIX + "columnNamesHBANum" + _TEXT_POSTFIX;
    
    private static final String COLUMNAVENDOR_KEY =
        _KEY_PREFIX + "columnNamesVendor" + _TEXT_POSTFIX;
    
    private static final String COLUMNAWWNAME_KEY =
        _KEY_PREFIX + "columnNamesWWName" + _TEXT_POSTFIX;
        
    private static final String COLUMNAPORTNAME_KEY =
        _KEY_PREFIX + "columnNamesPortName" + _TEXT_POSTFIX;
        
    private static final String COLUMNHBANAME_KEY =
        _KEY_PREFIX + "columnNamesHBAName" + _TEXT_POSTFIX;
        
    private static final String COLUMNDRVRV_KEY =
        _KEY_PREFIX + "columnNamesDrvrVersion" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNDESC_KEY =
        _KEY_PREFIX + "domainColumnNamesDesc" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNIPADD_KEY =
        _KEY_PREFIX + "domainColumnNamesIPAdd" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNSUBNET_KEY =
        _KEY_PREFIX + "domainColumnNamesSubnet" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNMETHOD_KEY =
        _KEY_PREFIX + "domainColumnNamesMethod" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNCOMMSTRINGS_KEY =
        _KEY_PREFIX + "domainColumnNamesCommStrings" + _TEXT_POSTFIX;
        
    private static final String DOMAINCOLUMNZONING_KEY =
        _KEY_PREFIX + "domainColumnNamesZoning" + _TEXT_POSTFIX;
        
    private static final String STATUSLOG_KEY =
        _KEY_PREFIX + "statusLogText" + _TEXT_POSTFIX;
      
    private static final String POLLINGLABEL_KEY =
        _KEY_PREFIX + "pollingLabelText" + _TEXT_POSTFIX;
       
    private static final String ENABLELABEL_KEY =
        _KEY_PREFIX + "enableLabelText" + _TEXT_POSTFIX;
        
    private static final String SETASDEFAULT_KEY =
        _KEY_PREFIX + "setAsDefaultText" + _TEXT_POSTFIX;
    
    private static final String OUTOFBAND_KEY =
        _KEY_PREFIX + "outBandText" + _TEXT_POSTFIX;
        
    private static final String INBAND_KEY =
        _KEY_PREFIX + "inBandText" + _TEXT_POSTFIX;
        
    private static final String TIMEOUT_KEY =
        _KEY_PREFIX + "timeoutText" + _TEXT_POSTFIX;
        
    private static final String UNITS_KEY =
        _KEY_PREFIX + "unitsText" + _TEXT_POSTFIX;
        
    private static final String AVAILABLEHBA_KEY =
        _KEY_PREFIX + "avalailableHBAText" + _TEXT_POSTFIX;
        
    private static final String DISCOVERY_DATABASE_LABEL_KEY =
        _KEY_PREFIX + "discoveryDatabaseLabelText" + _TEXT_POSTFIX;
    
    private static final String CLEAR_ALL_DEVICES_KEY =
        _KEY_PREFIX + "clearDiscoveryDatabaseText" + _TEXT_POSTFIX;
        
    private static final String AVAILABLEADD_KEY =
        _KEY_PREFIX + "availableAddressesText" + _TEXT_POSTFIX;
        
    private static final String SUBNETLABEL_KEY =
        _KEY_PREFIX + "subnetLabelText" + _TEXT_POSTFIX;
        
    private static final String INDIVIDUALLABEL_KEY =
        _KEY_PREFIX + "individualLabelText" + _TEXT_POSTFIX;
        
    private static final String AVAILABLETABLE_KEY =
        _KEY_PREFIX + "availableTableTip" + _TEXT_POSTFIX;
    
    private static final String ADDTEXT_KEY =
        _KEY_PREFIX + "addText" + _TEXT_POSTFIX;
    
    private static final String CHANGETEXT_KEY =
        _KEY_PREFIX + "changeText" + _TEXT_POSTFIX;
        
    private static final String REMOVETEXT_KEY =
        _KEY_PREFIX + "removeText" + _TEXT_POSTFIX;
        
    private static final String CURRENTLYUSEDMSG_KEY =
        _KEY_PREFIX + "currentlyUsedMsg" + _TEXT_POSTFIX;
        
    private static final String EDITINGTITLE_KEY =
        _KEY_PREFIX + "editingTitle" + _TEXT_POSTFIX;
        
    private static final String REMOVINGTITLE_KEY =
        _KEY_PREFIX + "removingTitle" + _TEXT_POSTFIX;
        
    private static final String BROADCAST_KEY =
        _KEY_PREFIX + "broadcastText" + _TEXT_POSTFIX;
        
    private static final String SWEEP_KEY =
        _KEY_PREFIX + "sweepText" + _TEXT_POSTFIX;
        
    private static final String POLLINGDELAYMSG_KEY =
        _KEY_PREFIX + "pollingDelayMsg" + _TEXT_POSTFIX;
        
    private static final String SNMPTIMEOUTMSG_KEY =
        _KEY_PREFIX + "snmpTimeoutMsg" + _TEXT_POSTFIX;
        
    private static final String MINPOLLINGTIME_KEY =
        _KEY_PREFIX + "minPollingTimeMsg" + _TEXT_POSTFIX;
        
    private static final String MAXPOLLINGTIME_KEY =
        _KEY_PREFIX + "maxPollingTimeMsg" + _TEXT_POSTFIX;
        
    private static final String MINTIMEOUTTIME_KEY =
        _KEY_PREFIX + "minTimeoutTimeMsg" + _TEXT_POSTFIX;
        
    private static final String MAXTIMEOUTTIME_KEY =
        _KEY_PREFIX + "maxTimeoutTimeMsg" + _TEXT_POSTFIX;
        
    private static final String PERMISSION_DENIED_KEY =
       _KEY_PREFIX + "permissionDenied" + _TEXT_POSTFIX;
       
    private static final String OPERATION_FAILED_KEY =
       _KEY_PREFIX + "operationFailed" + _TEXT_POSTFIX;
       
    private static final String DISCOVERYNULL_KEY =
       _KEY_PREFIX + "discoveryIsNull" + _TEXT_POSTFIX;
       
    private static final String DISCOVERYCREATED_KEY =
       _KEY_PREFIX + "discoveryCreated" + _TEXT_POSTFIX;
       
    private static final String ERRORADAPTERINFO_KEY =
       _KEY_PREFIX + "errorAdapterInfo" + _TEXT_POSTFIX;
       
    private static final String FAILEDCREATESAN_KEY =
       _KEY_PREFIX + "failedCreateSan" + _TEXT_POSTFIX;
       
    private static final String NEWSANFAILED_KEY =
       _KEY_PREFIX + "newSanFailed" + _TEXT_POSTFIX;
    
    /**
     * The four arrow-button tooltip keys end in .tooltiptext instead of _TEXT_POSTFIX.
     */
    private static final String SELECTSUBNETS_KEY =
        _KEY_PREFIX + "selectSubnets" + ".tooltiptext";
    
    private static final String DESELECTSUBNETS_KEY =
        _KEY_PREFIX + "deselectSubnets" + ".tooltiptext";
    
    private static final String SELECTADDRESSES_KEY =
        _KEY_PREFIX + "selectAddresses" + ".tooltiptext";
    
    private static final String DESELECTADDRESSES_KEY =
        _KEY_PREFIX + "deselectAddresses" + ".tooltiptext";
    

    static {
        // Falls back to a plain newline when the system property is absent.
        String lineSeparator = System.getProperty("line.separator"); 
        if (lineSeparator == null) {
            lineSeparator = "\n";
        }
        _LINE_SEPARATOR = lineSeparator;
    }
    
    // ------------------------------------------------------------
    
    private static String[] _COLUMN_NAMES = new String[7];
    static {
        // Index 0 is the active column, which _HBATableModel renders as a Boolean checkbox and
        // which is the only editable column.
        _COLUMN_NAMES[0] = rm.getString(COLUMNACTIVE_KEY);
        _COLUMN_NAMES[1] = rm.getString(COLUMNHBANUM_KEY);
        _COLUMN_NAMES[2] = rm.getString(COLUMNAVENDOR_KEY);
        _COLUMN_NAMES[3] = rm.getString(COLUMNAWWNAME_KEY);
        _COLUMN_NAMES[4] = rm.getString(COLUMNAPORTNAME_KEY);
        _COLUMN_NAMES[5] = rm.getString(COLUMNHBANAME_KEY);
        _COLUMN_NAMES[6] = rm.getString(COLUMNDRVRV_KEY);
    }
    /**
     * Per-column widths for the HBA table, handed to ListTable.setColumnSizes in preferred,
     * minimum, maximum order.
     */
    private int[] _MIN_WIDTHS = {45, 16, 10, 10, 10, 10};
    private int[] _PREF_WIDTHS = {45, 16, 125, 140, 100, 130};
    private int[] _MAX_WIDTHS = null;
	
	private static String[] _DOMAIN_COLUMN_NAMES;
	static {
		// Six columns shared by all three domain tables; index 3 is the method column that the
		// subnet table edits through a combo box.
		_DOMAIN_COLUMN_NAMES = new String[6];
		_DOMAIN_COLUMN_NAMES[0] = rm.getString(DOMAINCOLUMNDESC_KEY);
		_DOMAIN_COLUMN_NAMES[1] = rm.getString(DOMAINCOLUMNIPADD_KEY);
		_DOMAIN_COLUMN_NAMES[2] = rm.getString(DOMAINCOLUMNSUBNET_KEY);
		_DOMAIN_COLUMN_NAMES[3] = rm.getString(DOMAINCOLUMNMETHOD_KEY);
		_DOMAIN_COLUMN_NAMES[4] = rm.getString(DOMAINCOLUMNCOMMSTRINGS_KEY);
		_DOMAIN_COLUMN_NAMES[5] = rm.getString(DOMAINCOLUMNZONING_KEY);
            }
    /**
     * Every domain column is declared as String.
     */
    private Class[] _DOMAIN_CLASSES = {
    						String.class, String.class, String.class, 
    						String.class, String.class, String.class};
    private int[] _MIN_DOMAIN_WIDTHS = {10, 10, 10, 10, 10, 10};
    private int[] _PREF_DOMAIN_WIDTHS = {85, 95, 95, 65, 100, 100};
    /**
     * Used only by the individual table, which gets a wider first column.
     */
    private int[] _PREF_IND_DOMAIN_WIDTHS = {155, 95, 95, 65, 95, 100};
    private int[] _MAX_DOMAIN_WIDTHS = null;
           
    private static final int _LEFT_TABLE_WIDTH = 350;
    private static final int _RIGHT_TABLE_WIDTH = 350;
    private static final int _RIGHT_TABLE_HEIGHT = 150;
    
    private JTabbedPane _tabbedPane = null; 

    private JLabel _snmpTimeoutLabel = null;
    private JLabel _secondsLabel = null;
    private JLabel _outBandStatusLogLabel = null;
    private JLabel _availableHBALabel = null;
    private JLabel _inBandStatusLogLabel = null;
    
    private JTextField _pollingDelayTF = null;
    private JTextField _timeoutTF = null;
    private JComboBox _timeUnitComboB = null;
    
    private JCheckBox _outBandCB = null;
    private JCheckBox _inBandCB = null;
    
    private ConnexTable _outBandLogTable = null;
    private ConnexTable _inBandLogTable = null;
    
    private ListTable _availableHBATable = null;
    
    ListTable _availableTable = null;
    ListTable _subnetTable = null;
    ListTable _individualTable = null;
    
    private XulButton _subnetRightButton = null;
    private XulButton _subnetLeftButton = null;    
    private XulButton _individualRightButton = null;
    private XulButton _individualLeftButton = null;
    
    private JButton _addButton = null;
    private JButton _editButton = null;
    private JButton _removeButton = null;
    
    /**
     * Set by _validateTiming to the field that failed, so that performOKAction and
     * okValidationFailed can give it focus again; reset to null at the start of each OK.
     */
    private JComponent _invalidComponent = null;
    
    private JCheckBox _clearAllDevices = null;
    
	/**
	 * Created lazily by _getAddDialog and then reused for every later add.
	 */
	private DomainInformationDialog _addDialog = null;
    
    /**
     * Stops the three selection listeners from triggering one another. Clearing another table's
     * selection fires that table's listener, which would otherwise clear tables again.
     */
    private boolean _selectionReentry = false;
    
    private ICommand _command = null;
    
    private ISession _session = null;
    
    private _MessageTextAreaMonitor _oobMonitor = null;
    private _MessageTextAreaMonitor _ibMonitor = null;

    /**
     * Either the last object given to setDiscoveryInfo or the last one built by ddxControlsToData.
     * While it is null, ddxDataToControls shows defaults only.
     */
    private DiscoveryInfo _discoveryInfo = null;
    /**
     * Restored from persistence when the dialog is built, so the clear-all checkbox keeps its
     * value from one showing to the next.
     */
    private _ClearAllState _clearAllState = _ClearAllState.make();
    
    /**
     * Static and shared through the class; showSetupDiscoveryDialog resets it to false, and
     * performOKAction branches on it.
     */
    private static boolean _isNewSAN = false;
    private static String _sanName = null;
	private static String _userID = null;
	private static String _password = null;
	private static boolean _savePassword = false;
	
	/**
	 * One instance serves as both document listener and action listener for every editable
	 * general-tab field, so any change re-runs _setButtonEnableState.
	 */
	private _DirtyDocumentListener _dirtyListener = null;
    
    private static DiscoveryDialog _instance = null;
    Icon defaultValueIcon = 
        CommonImageManager.getInstance().getIcon("widgets/DefaultValue.gif");
    
    private JButton _helpButton = null;
    
    /**
     * Builds the dialog on the root frame on the first call; every later call returns the same
     * object.
     */
    public static DiscoveryDialog getInstance() {
        if (_instance == null) {
            _instance = 
                createInstance(Xul.getRootFrame());
        }
        return _instance;
    }
    
    /**
     * Only the first call succeeds; any later call throws SecurityException with a localized
     * message, so later callers must use getInstance. Saved GUI properties under the
     * discoveryDialog prefix are restored right after construction and written back on
     * windowClosed.
     */
    public static DiscoveryDialog createInstance(Frame owner) { 
        if (_instance == null) {
            _instance = 
                new DiscoveryDialog(owner);
            _instance.fromProperties(Xul.getGUIProperties(), "discoveryDialog");
            _instance.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    _instance.toProperties(Xul.getGUIProperties(), "discoveryDialog");
                }
            });
        } else {
            throw new SecurityException(rm.getString(DISCOVERYCREATED_KEY));
        }
        return _instance;
    }
    
    /**
     * The general tab must be built before the domain tab, because _getDomainPanel sizes its table
     * rows from _timeUnitComboB, which _getGeneralPanel creates.
     */
    private DiscoveryDialog(Frame owner) {
        super(owner, "", true);
        setTitle(rm.getString(TITLE_KEY));
        _dirtyListener = new _DirtyDocumentListener();
        _tabbedPane = new JTabbedPane();
        _tabbedPane.addTab(rm.getString(GENERALTITLE_KEY), 
                           _getGeneralPanel());
        _tabbedPane.addTab(rm.getString(DOMAINTITLE_KEY), 
                           _getDomainPanel());
        // nest in a panel with padding here
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(_tabbedPane, BorderLayout.CENTER);
        int bordergap = 12;
        pan.setBorder(
            BorderFactory.createEmptyBorder(
                0, 0, bordergap, 0));

        // This must run after both tabs exist: setting the field texts fires _dirtyListener, and
        // _setButtonEnableState reads the domain tables and buttons. At construction
        // _discoveryInfo is null, so only the defaults are written: timeout 1, and polling 15 with
        // unit code 0.
        ddxDataToControls();
        
        // Hands addButtonsToFocusLoop the last control of whichever tab is shown: the clear-all
        // checkbox on the general tab, the individual table on the domain tab.
        _tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                int index = _tabbedPane.getSelectedIndex();
                if (index == _GENERAL_PANE) {
                    DiscoveryDialog.this.addButtonsToFocusLoop(_clearAllDevices, _tabbedPane);
                } else if (index == _DOMAIN_PANE) {
                    DiscoveryDialog.this.addButtonsToFocusLoop(_individualTable, _tabbedPane);
                }
            }   
        });
        
        // add help for the discovery dialog
        setHelpId(BradeRexHelp.DISCOVERY_GENERAL_HELP_ID);
        
        // add help onto the tab selection
        _tabbedPane.addChangeListener(new HelpTabListener(this, new String[] {
            BradeRexHelp.DISCOVERY_GENERAL_HELP_ID,
            BradeRexHelp.DISCOVERY_OOB_HELP_ID
            } ));

        setClientContent(pan);
        setResizable(true);
        pack();
        setInitialSizeIsMinimum(true);
        // OK starts disabled, and only _setButtonEnableState enables it.
        disableOK();
    }
    /**
     * Replaces any existing help button, so repeated calls still leave exactly one. When
     * BradeRexHelp has no instance, a disabled plain button with the same label is used instead.
     * Afterwards all buttons in the panel are given a uniform width.
     */
    public void setHelpId(String helpId) {
        // remove old help button
        if (_helpButton != null) {
            getButtonPanel().remove(_helpButton);
        }
        // register help for this dialog
        BradeRexHelp braderexHelp = BradeRexHelp.getInstance();
        if (braderexHelp != null) { 
            _helpButton = braderexHelp.createHelpButton(
                helpId, rm.getString("okCancelDialog.helpText.text"));
        } else {
            _helpButton = new JButton(rm.getString("okCancelDialog.helpText.text"));
            _helpButton.setEnabled(false);
        }
        // add help button to button panel
        getButtonPanel().add(_helpButton);
        // adjust width after adding help
        GUIUtil.setContentsUniformWidth(getButtonPanel());
    }
    
    /**
     * Lays out the general tab on a GridBagLayout. The rows are: polling delay and unit; the
     * out-of-band checkbox with the SNMP timeout under it; the in-band checkbox with the HBA
     * table; and the clear-all checkbox. Each editable field reports to _dirtyListener.
     */
    private JPanel _getGeneralPanel() {        
        JPanel pan = new JPanel(new GridBagLayout());
        int gap = 5;
        
        // -----------------------------------------------
        // labels and text
        // -----------------------------------------------
        String statusLog = rm.getString(STATUSLOG_KEY);
        
        String pollingLabelText = rm.getString(POLLINGLABEL_KEY);
        
        String enableLabelText = rm.getString(ENABLELABEL_KEY);
        
        String setAsDefaultText = rm.getString(SETASDEFAULT_KEY);
        
        String outBandText = rm.getString(OUTOFBAND_KEY);
        String inBandText = rm.getString(INBAND_KEY);
        String timeoutText = rm.getString(TIMEOUT_KEY);
        String unitsText = rm.getString(UNITS_KEY);
        
        String avalailableHBAText = rm.getString(AVAILABLEHBA_KEY);
        String discoveryDatabaseLabelText = 
            rm.getString(DISCOVERY_DATABASE_LABEL_KEY);
        String clearAllDevicesText = 
            rm.getString(CLEAR_ALL_DEVICES_KEY);
            
        // -----------------------------------------------
        // create components
        // -----------------------------------------------
        JLabel pollingLabel = new JLabel(pollingLabelText);
        
        JLabel enableLabel = new JLabel(enableLabelText);

        JLabel discoveryDatabaseLabel = new JLabel(discoveryDatabaseLabelText);
        
        // setDocument replaces the field's default document, so the document listener has to be
        // attached afterwards; attached earlier, it would sit on the discarded document.
        _pollingDelayTF = new JTextField(3);
        _pollingDelayTF.addActionListener(_dirtyListener);
        _pollingDelayTF.setDocument(new IntegerDocument(_POLLING_FIELD_WIDTH));
        _pollingDelayTF.getDocument().addDocumentListener(_dirtyListener);
        
        _timeUnitComboB = HMSUI.getHMSComboBox();
        _timeUnitComboB.addActionListener(_dirtyListener);
        
        _outBandCB = new JCheckBox(outBandText);
        _inBandCB = new JCheckBox(inBandText);
        
        _snmpTimeoutLabel = new JLabel(timeoutText);
        _timeoutTF = new JTextField(3);
        // Same order as for the polling field: the IntegerDocument is set first, then the listener
        // is attached to it.
        _timeoutTF.setDocument(new IntegerDocument(_TIMEOUT_FIELD_WIDTH));
        _timeoutTF.getDocument().addDocumentListener(_dirtyListener);
        _timeoutTF.addActionListener(_dirtyListener);
        
        _secondsLabel = 
        	new JLabel(unitsText, SwingConstants.LEADING) {
				{
				    setHorizontalTextPosition(LEADING);
				}
			};
        
        _outBandStatusLogLabel = new JLabel(statusLog);
        
        // Read-only single-column log table with no header and no grid. Its model is a
        // DefaultTableModel subclass, which _LogUpdater relies on when it casts the model.
        _outBandLogTable = new ConnexTable();
        _outBandLogTable.setSortable(false);
        _LogTableModel obModel = new _LogTableModel(this);
        obModel.setColumnCount(1);
        _outBandLogTable.setModel(obModel);
        _outBandLogTable.setTableHeader(null);
        _outBandLogTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _outBandLogTable.setShowGrid(false);
        _outBandLogTable.setBackground(DesignGuidelines.NON_EDITABLE_TEXT_COMPONENT_BACKGROUND);
        
        JScrollPane outBandLogSP = new JScrollPane(_outBandLogTable);
        
        _availableHBALabel = new JLabel(avalailableHBAText);
        
        _inBandStatusLogLabel = new JLabel(statusLog);
        
        // Same setup as the out-of-band log table, for in-band messages.
        _inBandLogTable = new ConnexTable();
        _inBandLogTable.setSortable(false);
        _LogTableModel ibModel = new _LogTableModel(this);
        ibModel.setColumnCount(1);
        _inBandLogTable.setModel(ibModel);
        _inBandLogTable.setTableHeader(null);
        _inBandLogTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _inBandLogTable.setShowGrid(false);
        _inBandLogTable.setBackground(DesignGuidelines.NON_EDITABLE_TEXT_COMPONENT_BACKGROUND);
        JScrollPane inBandLogSP = new JScrollPane(_inBandLogTable);
        
        _clearAllDevices = new JCheckBox(clearAllDevicesText);
        _clearAllDevices.addActionListener(_dirtyListener);
        // -----------------------------------------------
        // alignment
        // -----------------------------------------------
        GUIUtil.setPreferredHeight(outBandLogSP, _LOG_TA_HEIGHT);
        GUIUtil.setPreferredHeight(inBandLogSP, _LOG_TA_HEIGHT);
        // create a label to space the snmp time out label horizontally
        JLabel spacer = new JLabel("      ");
        
        // -----------------------------------------------
        // HBA Table
        // -----------------------------------------------
        _HBATableModel model = new _HBATableModel(_COLUMN_NAMES);
        // Its model lets only column 0, the Boolean active flag, be edited; _isNoAdapterSelected
        // reads that flag.
        _availableHBATable = new ListTable(model);
        _availableHBATable.setColumnSizes(_PREF_WIDTHS, _MIN_WIDTHS, _MAX_WIDTHS);
        // The viewport background is set again in every updateUI, from a new Color copied from the
        // RGB of Table.background, so it follows the current look and feel.
        JScrollPane tableSP = new JScrollPane(_availableHBATable) {
            public void updateUI() {
                super.updateUI();
                getViewport().setBackground(
                    new Color(
                        UIManager.getColor("Table.background").getRGB()));
            }
        };
        _availableHBATable.setScrollPane(tableSP);
        GUIUtil.setPreferredHeight(tableSP, _HBA_TABLE_HEIGHT);
        
        // -----------------------------------------------
        // nest components
        // -----------------------------------------------
        // timeout + seconds
        JPanel timeoutPan = new JPanel(new GridBagLayout());
        // The timeout field and the seconds label share one cell of the outer grid through this
        // nested panel.
        GUIUtil.constrain(
            timeoutPan, 
            _timeoutTF, 
            0, 0, 1, 1, 
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            0, 0, 0, gap);
        GUIUtil.constrain(
            timeoutPan,
            _secondsLabel,
            1, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            0, 0, 0, 0);
            
        
        // ------------------------------------------------
        // place components
        // ------------------------------------------------
        
        // first row
        GUIUtil.constrain(
            pan, 
            pollingLabel, 
            0, 0,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, gap);
            
        GUIUtil.constrain(
            pan,
            _pollingDelayTF,
            1, 0,
            2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, gap);
        
        GUIUtil.constrain(
            pan,
            _timeUnitComboB,
            3, 0,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, 0, 0, 0);
        
        // second row
        GUIUtil.constrain(
            pan,
            enableLabel,
            0, 1,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, 0);
        
        GUIUtil.constrain(
            pan,
            _outBandCB,
            1, 1,
            5, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, 0);
            
        // third row
        GUIUtil.constrain(
            pan,
            spacer,
            1, 2,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, 0, 0, 0);
        
        // The timeout row starts at column 2, after the blank spacer label in column 1, which
        // indents it under the out-of-band checkbox.
        GUIUtil.constrain(
            pan,
            _snmpTimeoutLabel,
            2, 2,
            2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, 0, 0, gap);
        
        GUIUtil.constrain(
            pan,
            timeoutPan,
            4, 2,
            2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, 0, 0, 0);
        
        // fourth row
        GUIUtil.constrain(
            pan,
            _inBandCB,
            1, 3,
            4, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 
            gap, gap, 0, 0);

        // fifth row
        GUIUtil.constrain(
            pan,
            _availableHBALabel,
            2, 4,
            2, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTH,
            0.0, 0.0,
            gap, 0, 0, gap);

        // Only the HBA table takes horizontal weight 1.0, so any extra width goes to it.
        GUIUtil.constrain(
            pan,
            tableSP,
            4, 4,
            3, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0,
            gap, 0, 0, gap);
        
        // sixth row
        GUIUtil.constrain(
            pan,
            discoveryDatabaseLabel,
            0, 5,
            1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, gap);
        
        GUIUtil.constrain(
            pan,
            _clearAllDevices,
            1, 5,
            6, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            0.0, 0.0,
            gap, gap, 0, 0);

        // Vertical weight 1.0 on this spacer in row 6 pushes the rows above it to the top when the
        // dialog grows.
        GUIUtil.constrain(
            pan,
            new Spacer(10, 10),
            2, 6,
            2, 1,
            GridBagConstraints.VERTICAL, GridBagConstraints.NORTH,
            0.0, 1.0,
            gap, 0, gap, gap);
            
        // handle out of band component enable state transitions on selection
        _outBandCB.addActionListener(new ActionListener() {
            // Toggling either checkbox re-applies the enabled state of the controls that depend on
            // it, then re-checks OK, because the checkbox states are part of the OK rule.
            public void actionPerformed(ActionEvent ev) {
                _setOutBandEnabled(_outBandCB.isSelected());
                _setButtonEnableState();
            }
        });
        // handle in band component enable state on selection
        _inBandCB.addActionListener(new ActionListener() {
            // Through _setInBandEnabled this also fetches the HBA list again whenever a session is
            // set.
            public void actionPerformed(ActionEvent ev) {
                _setInBandEnabled(_inBandCB.isSelected());
                _setButtonEnableState();
            }
        });
        
        // =====================================
        // focus order
        // =====================================
        _pollingDelayTF.setNextFocusableComponent(_timeUnitComboB);
        // Explicit tab order through the general tab's controls.
        _timeUnitComboB.setNextFocusableComponent(_outBandCB);
        _outBandCB.setNextFocusableComponent(_timeoutTF);
        _timeoutTF.setNextFocusableComponent(_inBandCB);
        _inBandCB.setNextFocusableComponent(_availableHBATable);
        _availableHBATable.setNextFocusableComponent(_clearAllDevices);
        
        // Starting state is out-of-band on and in-band off; ddxDataToControls overrides both when
        // a DiscoveryInfo is present. _session is still null here, so the HBA table stays empty.
        _setOutBandEnabled(true);
        _setInBandEnabled(false);

        return pan;
    }
    
    /**
     * Builds the domain tab: the available pool on the left with add, change and remove buttons
     * below it, and the subnet and individual tables on the right. Rows enter those two tables
     * through right arrows and leave through left arrows. Each table gets its own ListTableModel
     * over the same column names and classes.
     */
    private JPanel _getDomainPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        int gap = 5;
        
        String availableLabelText = rm.getString(AVAILABLEADD_KEY);
        String subnetLabelText = rm.getString(SUBNETLABEL_KEY);
        String individualLabelText = rm.getString(INDIVIDUALLABEL_KEY);
		String availableTableTip = rm.getString(AVAILABLETABLE_KEY);
		String addText = rm.getString(ADDTEXT_KEY);
		String changeText = rm.getString(CHANGETEXT_KEY);
		String removeText = rm.getString(REMOVETEXT_KEY);
		String currentlyUsedMessage = rm.getString(CURRENTLYUSEDMSG_KEY);
		String editingTitle = rm.getString(EDITINGTITLE_KEY);
		String removingTitle = rm.getString(REMOVINGTITLE_KEY);
        
        ListTableModel listTableModel = new ListTableModel(_DOMAIN_COLUMN_NAMES, _DOMAIN_CLASSES);
        _availableTable = new ListTable(listTableModel);
        int[] hideColumnIndexes = {0, 1, 2, -1, 4, 5};
        ColumnMap columnMap = new ColumnMap(hideColumnIndexes);
        _availableTable.insertTableMap(columnMap);
        _availableTable.setColumnSizes(_PREF_DOMAIN_WIDTHS, _MIN_DOMAIN_WIDTHS, _MAX_DOMAIN_WIDTHS);
        JScrollPane availableSP = new JScrollPane(_availableTable);
        _availableTable.setScrollPane(availableSP);
        availableSP.setPreferredSize(new Dimension(_LEFT_TABLE_WIDTH, _RIGHT_TABLE_HEIGHT));
        availableSP.getViewport().setBackground(Color.white);
        // adjust row height
        _availableTable.setRowHeight(
            GUIUtil.getPreferredHeight(_timeUnitComboB));
        WidgetFactory.setLiteColumn(_availableTable, 3);        
        
        
        listTableModel = new ListTableModel(_DOMAIN_COLUMN_NAMES, _DOMAIN_CLASSES);
        _subnetTable = new ListTable(listTableModel);
        _subnetTable.setColumnSizes(_PREF_DOMAIN_WIDTHS, _MIN_DOMAIN_WIDTHS, _MAX_DOMAIN_WIDTHS);
        JScrollPane subnetSP = new JScrollPane(_subnetTable);
        _subnetTable.setScrollPane(subnetSP);
        subnetSP.setPreferredSize(new Dimension(_RIGHT_TABLE_WIDTH, _RIGHT_TABLE_HEIGHT));
        subnetSP.getViewport().setBackground(Color.white);
        // adjust row height
        _subnetTable.setRowHeight(
            GUIUtil.getPreferredHeight(_timeUnitComboB));
        // Only column 3 of the subnet table can be edited, through a non-editable combo box that
        // offers the broadcast and sweep texts.
        _subnetTable.setEditableColumns(new boolean[]{false, false, false, true, false, false});
        JComboBox cb = new JComboBox(new String[]{rm.getString(BROADCAST_KEY), rm.getString(SWEEP_KEY)});
        cb.setEditable(false);
        TableColumnModel tcModel = _subnetTable.getColumnModel();
        tcModel.getColumn(3).setCellEditor(new DefaultCellEditor(cb));
        WidgetFactory.setLiteColumn(_subnetTable, 4);
        
        
        listTableModel = new ListTableModel(_DOMAIN_COLUMN_NAMES, _DOMAIN_CLASSES);
        _individualTable = new ListTable(listTableModel);
        int[] hideColumnIndexes2 = {0, 1, -1, -1, 4, 5};
        columnMap = new ColumnMap(hideColumnIndexes2);
        _individualTable.insertTableMap(columnMap);
        _individualTable.setColumnSizes(_PREF_IND_DOMAIN_WIDTHS, _MIN_DOMAIN_WIDTHS, _MAX_DOMAIN_WIDTHS);
        JScrollPane individualSP = new JScrollPane(_individualTable);
        _individualTable.setScrollPane(individualSP);
        individualSP.setPreferredSize(new Dimension(_RIGHT_TABLE_WIDTH, _RIGHT_TABLE_HEIGHT));
        individualSP.getViewport().setBackground(Color.white);
        // adjust row height
        _individualTable.setRowHeight(
            GUIUtil.getPreferredHeight(_timeUnitComboB));        
		WidgetFactory.setLiteColumn(_individualTable, 2);
        
        // table tool tip
        availableSP.setToolTipText(availableTableTip);
        _availableTable.setToolTipText(availableTableTip);
                
        // buttons
        Icon rightIcon = 
            CommonImageManager.getInstance().getIcon("widgets/right_arrow.gif");
        Icon leftIcon =
            CommonImageManager.getInstance().getIcon("widgets/left_arrow.gif");
            
		// Ctrl+Right and Ctrl+Left move subnets, and adding Shift moves individual addresses; both
		// pairs use the same arrow icons.
		_subnetRightButton = new XulButton();
		_subnetRightButton.setIcon(rightIcon);
		_subnetRightButton.setAccelerator(KeyStroke.getKeyStroke("control RIGHT"));
		_subnetRightButton.setToolTipText(rm.getString(SELECTSUBNETS_KEY));
	
		_subnetLeftButton = new XulButton();
		_subnetLeftButton.setIcon(leftIcon);
		_subnetLeftButton.setAccelerator(KeyStroke.getKeyStroke("control LEFT"));
		_subnetLeftButton.setToolTipText(rm.getString(DESELECTSUBNETS_KEY));
		
		_individualRightButton = new XulButton();
		_individualRightButton.setIcon(rightIcon);
		_individualRightButton.setAccelerator(KeyStroke.getKeyStroke("control shift RIGHT"));
		_individualRightButton.setToolTipText(rm.getString(SELECTADDRESSES_KEY));
		
		_individualLeftButton = new XulButton();
		_individualLeftButton.setIcon(leftIcon);
		_individualLeftButton.setAccelerator(KeyStroke.getKeyStroke("control shift LEFT"));
		_individualLeftButton.setToolTipText(rm.getString(DESELECTADDRESSES_KEY));
                
        // The pool spans rows 1 to 5 in columns 0 and 1. The subnet table takes rows 1 and 2 and
        // the individual table rows 4 and 5, each in columns 3 to 5, with the arrow buttons
        // between them in column 2.
        GUIUtil.constrain(pan, availableSP,
            0, 1,
            2, 5,
            GridBagConstraints.BOTH, GridBagConstraints.WEST,
            1.0, 1.0,
            0, 0, 10, 0);
            
        GUIUtil.constrain(pan, subnetSP,
            3, 1,
            3, 2,
            GridBagConstraints.BOTH, GridBagConstraints.WEST,
            1.0, 1.0,
            0, 0, 10, 0);
        
        GUIUtil.constrain(pan, individualSP,
            3, 4,
            3, 2,
            GridBagConstraints.BOTH, GridBagConstraints.WEST,
            1.0, 1.0,
            0, 0, 10, 0);
		
		// Each right arrow has a top inset of 50 and is anchored SOUTH, and its left arrow in the
		// next row is anchored NORTH, which keeps each pair together near the boundary between its
		// two rows.
		GUIUtil.constrain(pan, _subnetRightButton,
			2, 1,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.SOUTH,
			0.0, 0.0,
			50, 5, 5, 5);		
		
		GUIUtil.constrain(pan, _subnetLeftButton,
			2, 2,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTH,
			0.0, 0.0);
			
		GUIUtil.constrain(pan, _individualRightButton,
			2, 4,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.SOUTH,
			0.0, 0.0,
			50, 5, 5, 5);		
		
		GUIUtil.constrain(pan, _individualLeftButton,
			2, 5,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTH,
			0.0, 0.0);
        
        // labels
        // column 1: available addresses
        GUIUtil.constrain(pan, 
                          new JLabel(availableLabelText),
                          0, 0, 
                          0, GridBagConstraints.WEST);
                          
        // column 2: subnet table
        GUIUtil.constrain(pan,
                          new JLabel(subnetLabelText),
                          3, 0,
                          0, GridBagConstraints.WEST);
        
        // column 2: individuals table
        GUIUtil.constrain(pan,
        				  new JLabel(individualLabelText),
        				  3, 3,
        				  0, GridBagConstraints.WEST);
        
        // column 1: buttons
        SquareLayout buttonLayout = new SquareLayout(0, 5, true, true);
        buttonLayout.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel buttonPan = new JPanel(buttonLayout);
        _addButton = new JButton(addText);
        buttonPan.add(_addButton);
        _editButton = new JButton(changeText);
        buttonPan.add(_editButton);
        _removeButton = new JButton(removeText);
        buttonPan.add(_removeButton);
        GUIUtil.constrain(pan, buttonPan,
                          0, 6,
                          2, 1,
                          0, GridBagConstraints.CENTER,
                          0.0, 0.0);
		// Clears the other two selections first. With exactly one pool row selected, that row
		// seeds the add dialog; otherwise null is passed, and _getAddDialog substitutes a copy of
		// the first pool row only when it creates the dialog. After show returns, status 1 adds
		// the returned rows to the pool and selects them.
		_addButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				_individualTable.selectNone();
				_subnetTable.selectNone();
				DomainInformationDialog dialog = null;
				List domains = _availableTable.getSelected();
				if (domains.size() == 1) {
				    dialog = _getAddDialog((DomainRow) domains.get(0));
				} else {
				    dialog = _getAddDialog(null);
				}
				dialog.show();
				if (dialog.getStatus() == 1) {
				    _availableTable.selectNone();
					domains = dialog.getDomainRows();
					_availableTable.add(domains);
					_availableTable.selectRows(domains);
				}
				_setButtonEnableState();
			}        
        });
        // Works only with a single selected pool row. If that row is also in the subnet or
        // individual table, the user must confirm first, because those tables hold the same
        // DomainRow object and will change with it.
        _editButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
				List selectedDomains = 
				    _availableTable.getSelected();
				if (selectedDomains.size() != 1) {
				    return;
				}
				DomainRow domain = 
				    (DomainRow) selectedDomains.get(0);
				if (
				    _subnetTable.containsRow(domain) || 
				    _individualTable.containsRow(domain)) {
				    int i = JOptionPane.showConfirmDialog(
				        DiscoveryDialog.this,
                        currentlyUsedMessage, editingTitle,
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (i != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                // Unlike add, each edit builds a fresh dialog around the row being edited.
                DomainInformationDialog dialog = new DomainInformationDialog(
                    DiscoveryDialog.this, false, _availableTable, domain);

				dialog.show();
				if (dialog.getStatus() == 1) {
					DomainRow newDomain = dialog.getDomainRow();
					// copy writes the new values into the existing object, so every table holding
					// it sees the change without re-adding it; the fireTableDataChanged calls
					// refresh their display.
					domain.copy(newDomain);
                    // A row whose subnet mask is now empty leaves the subnet table, matching the
                    // rule _getSubnetEntries applies when rows are moved right.
                    if (StringUtil.isStringEmpty(domain.getSubnetMask())) {
                        _subnetTable.remove(domain);
                    } else {
                        _subnetTable.getListTableModel().fireTableDataChanged();
                    }
					_individualTable.getListTableModel().fireTableDataChanged();
					_availableTable.selectNone();
					_availableTable.selectRow(domain);
                }
                dialog = null;
                
                // request garbage collection once the edit dialog is released
                System.gc();
                
                _setButtonEnableState();
            }
        });    		
		// Asks for confirmation once if any selected row is in use, checking each row against both
		// target tables and stopping at the first hit. After confirmation the rows leave all three
		// tables together, so no target table keeps a row that is missing from the pool.
		_removeButton.addActionListener(new AbstractAction() {
		    public void actionPerformed(ActionEvent ev) {
                List domains = _availableTable.getSelected();
                Iterator itr = domains.iterator();
                boolean used = false;
                while(itr.hasNext()) {
                    DomainRow domain = (DomainRow)itr.next();
                    if (_subnetTable.containsRow(domain)) {
                        used = true;
                        break;
                    }
                    if (_individualTable.containsRow(domain)) {
                        used = true;
                        break;
                    }
                }
                if (used) {
			        int i = JOptionPane.showConfirmDialog(
			            DiscoveryDialog.this,
                        currentlyUsedMessage, removingTitle,
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (i != JOptionPane.YES_OPTION) {
			            return;
			        }
                }
                _availableTable.remove(domains);
                _subnetTable.remove(domains);
                _individualTable.remove(domains);
                _setButtonEnableState();
            }
        });
        
        // Selection is exclusive across the three domain tables: selecting in one clears the other
        // two. The reentry flag keeps the cleared tables' own listeners from acting meanwhile, and
        // the button state is computed once afterwards.
        _availableTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent ev) {
					if (_selectionReentry) {
						return;
					}
					_selectionReentry = true;
					_subnetTable.selectNone();
					_individualTable.selectNone();
					_selectionReentry = false;
					_setButtonEnableState();
				}        
			});
        
        // Same exclusive-selection rule, for a selection in the subnet table.
        _subnetTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent ev) {
					if (_selectionReentry) {
						return;
					}
					_selectionReentry = true;
					_availableTable.selectNone();
					_individualTable.selectNone();
					_selectionReentry = false;
					_setButtonEnableState();
				}        
			});

        // Same rule again, for a selection in the individual table.
        _individualTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent ev) {
					if (_selectionReentry) {
						return;
					}
					_selectionReentry = true;
					_subnetTable.selectNone();
					_availableTable.selectNone();
					_selectionReentry = false;
					_setButtonEnableState();
				}        
			});

		// The arrow actions are static nested classes that keep a reference to this dialog;
		// subnet-right first narrows the pool selection to rows that have a subnet mask.
		_subnetRightButton.addActionListener(new _SubnetRightListener(this));
		_individualRightButton.addActionListener(new _IndividualRightListener(this));	
		_subnetLeftButton.addActionListener(new _SubnetLeftListener(this));
		_individualLeftButton.addActionListener(new _IndividualLeftListener(this));
		// All tables are still empty here, so the arrows, change and remove start disabled.
		_setButtonEnableState();
		
		// focus order
        _availableTable.setNextFocusableComponent(_addButton);
        _addButton.setNextFocusableComponent(_editButton);
        _editButton.setNextFocusableComponent(_removeButton);
        _removeButton.setNextFocusableComponent(_subnetRightButton);
        _subnetRightButton.setNextFocusableComponent(_subnetLeftButton);
        _subnetLeftButton.setNextFocusableComponent(_individualRightButton);
        _individualRightButton.setNextFocusableComponent(_individualLeftButton);
        _individualLeftButton.setNextFocusableComponent(_subnetTable);
        _subnetTable.setNextFocusableComponent(_individualTable);

        return pan;
    }
    
    /**
     * Builds a new DiscoveryInfo from the controls and replaces _discoveryInfo with it. The timing
     * part combines the parsed timeout, HMSUI.getTime of the polling value and unit, and the unit
     * code. HBA buffers are collected only while in-band is on; otherwise an empty list goes in.
     * The running flag is copied from the previous _discoveryInfo, so that object must be non-null
     * when this runs.
     */
    protected void ddxControlsToData() {
        DiscoveryTimingInfo dt = 
            new DiscoveryTimingInfo(_getSNMPTimeoutValue(),
				  HMSUI.getTime(_getPollingDelayValue(),
				  _getPollingDelayUnitCode()),
				  _getPollingDelayUnitCode());
        HBAInfo hi = 
            new HBAInfo(_inBandCB.isSelected() ? 
                        _getHBABuffersFromTableRows() : new ArrayList());
        DiscoveryInfo newInfo = 
            new DiscoveryInfo(
				  _getDomainUniverse(),
				  _getDomains(),
				  dt,
				  hi,
				  _outBandCB.isSelected(),
				  _inBandCB.isSelected());
		boolean clear = _clearAllDevices.isSelected();
		newInfo.setClearAllDevices(clear);
		// Persists the choice through _ClearAllState, which writes only when the value changes.
		_clearAllState.setClearAll(clear);
        newInfo.setDiscoveryRunning(_discoveryInfo.isDiscoveryRunning());		
        _discoveryInfo = newInfo;        

    }
    
    /**
     * Clears the HBA table and writes defaults first, then overwrites them from _discoveryInfo
     * when one is set. A null timing object keeps the defaults and logs a critical trace. The pool
     * is loaded before the subnet and individual tables, because _setDomain looks each row up in
     * the pool.
     */
    protected void ddxDataToControls() {  
		_availableHBATable.removeAllRows();
        _setSNMPTimeoutValue(1);
		// The 15 passes through HMSUI.getTimeValue with unit code 0 before it is shown, and the
		// combo box is set to unit code 0 as well.
		_setPollingDelayValue(15, 0);
        _setPollingDelayUnitCode(0);
        if (_discoveryInfo != null) {
            DiscoveryTimingInfo dtinfo = _discoveryInfo.getDiscoveryTimingInfo();
            if (dtinfo != null) {
			    _setSNMPTimeoutValue(dtinfo.getSNMPTimeout());
			    _setPollingDelayValue(dtinfo.getPollingDelay(),
                                      _discoveryInfo.getDiscoveryTimingInfo().getPollingDelayUnitCode());
			    _setPollingDelayUnitCode(dtinfo.getPollingDelayUnitCode());	
            } else {
                Debug.printStackTrace(Debug.CRITICAL, "null DiscoveryTimingInfo");
            }
            _setDomainUniverse(_discoveryInfo.getDomainUniverse());
		    _setDomain(_discoveryInfo.getDiscoveryDomains());
            // These calls also set the checkbox states, and _setInBandEnabled fetches the HBA list
            // again when a session is set.
            _setInBandEnabled(_discoveryInfo.isInBandEnabled());
            _setOutBandEnabled(_discoveryInfo.isOOBEnabled());
            // The clear-all checkbox comes from the persisted state, not from _discoveryInfo.
            _clearAllDevices.setSelected(_clearAllState.isClearAll());
        }
    }
    
    /**
     * Returning false keeps the dialog open. The steps run in order: timing validation, then
     * ddxControlsToData, then either _applyNew for a new SAN, or the optional clear-devices
     * confirmation followed by _applySetup. Because ddxControlsToData runs before the
     * confirmation, declining it still leaves _discoveryInfo and the persisted clear-all flag
     * updated.
     */
    protected boolean performOKAction() {
        _invalidComponent = null;
        if (!_validateTiming()) {
            if (_invalidComponent != null) {
                _invalidComponent.requestFocus();
            }
            return false;
        }
        ddxControlsToData();
        if (_isNewSAN) {
            return _applyNew();
        }
        // The confirmation is owned by this dialog's owner frame; any status other than 1 ends OK
        // and keeps this dialog open.
        if (_clearAllDevices.isSelected()) {
            ClearDevicesDialog dialog = new ClearDevicesDialog((Frame) getOwner());
            dialog.show();
            if (dialog.getStatus() != 1) {
                return false;
            }
        }
        return _applySetup();
    }
    
    /**
     * Runs the checks in a fixed order and reports only the first failure: empty polling field,
     * empty timeout field, polling time below _MIN_POLLING, timeout below 1, timeout above 30.
     * Each failure shows an error box and records the field in _invalidComponent. For example, a
     * timeout of 45 with a valid polling time fails the last check, and the message ends with 30
     * followed by the seconds text.
     */
    private boolean _validateTiming() {
        boolean fVal = true;
        
        if (StringUtil.isStringEmpty(_getText(_pollingDelayTF))) {
            fVal = false;
            _invalidComponent = _pollingDelayTF;
            // show error here
            String message = rm.getString(POLLINGDELAYMSG_KEY); 
            JOptionPane.showMessageDialog(
                this, message, rm.getString(VALIDATIONTITLE_KEY),
                JOptionPane.ERROR_MESSAGE);
        } else if (StringUtil.isStringEmpty(_getText(_timeoutTF))) {
            fVal = false;
            _invalidComponent = _timeoutTF;
            // show error here
            String message = rm.getString(SNMPTIMEOUTMSG_KEY);
            JOptionPane.showMessageDialog(
                this, message, rm.getString(VALIDATIONTITLE_KEY),
                JOptionPane.ERROR_MESSAGE);
        } else {
            // Both fields are known to be non-empty at this point, so the parse helpers fall back
            // to their defaults only when the text is not a number.
            int pollingTime = HMSUI.getTime(_getPollingDelayValue(),
                                            _getPollingDelayUnitCode());
            if (pollingTime < _MIN_POLLING) {
                fVal = false;
                _invalidComponent = _pollingDelayTF;
                String message = rm.getString(MINPOLLINGTIME_KEY) +
                                _MIN_POLLING;
            
                JOptionPane.showMessageDialog(
                    this, message, rm.getString(VALIDATIONTITLE_KEY),
                    JOptionPane.ERROR_MESSAGE);

            } else {
                int timeout = _getSNMPTimeoutValue();
                if (timeout < _MIN_TIMEOUT) {
                    fVal = false;
                    _invalidComponent = _timeoutTF;
                    String message = rm.getString(MINTIMEOUTTIME_KEY) +
                                    _MIN_TIMEOUT;
                
                    JOptionPane.showMessageDialog(
                        this, message, rm.getString(VALIDATIONTITLE_KEY),
                        JOptionPane.ERROR_MESSAGE);
                } else if (timeout > _MAX_TIMEOUT) {
                    fVal = false;
                    _invalidComponent = _timeoutTF;
                    String message = rm.getString(MAXTIMEOUTTIME_KEY) +
                                    _MAX_TIMEOUT + " " + 
                                    rm.getString(SECONDS_KEY);
                
                    JOptionPane.showMessageDialog(
                        this, message, rm.getString(VALIDATIONTITLE_KEY),
                        JOptionPane.ERROR_MESSAGE);
                } 
            }
        }
        return fVal;
    }
    
    /**
     * Gives focus back to the field that _validateTiming flagged, if there is one.
     */
    protected void okValidationFailed() {
        if (_invalidComponent != null) {
            _invalidComponent.requestFocus();
        }
    }
    
    /**
     * Marks the info as running before sending it, so the stored object reports running even when
     * the call fails. A SANavActionException whose chain holds a PermissionException shows the
     * permission message; any other failure shows the generic failure message. In every failure
     * case false keeps the dialog open.
     */
    private boolean _applySetup() {
        try {
            _discoveryInfo.setDiscoveryRunning(true);
            Debug.println("Setting discoveryInfo: " + _discoveryInfo);
            SessionUtil.setDiscoveryInfo(_session, _discoveryInfo);
            return true;
        } catch (SANavActionException ex) {
            String message = null;
            // The cast depends on SANavActionException being a ChainedException.
            if (((ChainedException)ex).getChainedThrowable(PermissionException.class) != null) {
                message = rm.getString(PERMISSION_DENIED_KEY); 
                JOptionPane.showMessageDialog(
                    this, message, rm.getString(VALIDATIONTITLE_KEY),
                    JOptionPane.ERROR_MESSAGE);
            } else {
                message = rm.getString(OPERATION_FAILED_KEY); 
                JOptionPane.showMessageDialog(
                    this, message, rm.getString(VALIDATIONTITLE_KEY),
                    JOptionPane.ERROR_MESSAGE);
            }
            return false;      
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, "Failed to set discovery info",  ex);
            String message = rm.getString(OPERATION_FAILED_KEY); 
            JOptionPane.showMessageDialog(
                this, message, rm.getString(VALIDATIONTITLE_KEY),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
        
    private boolean _applyNew() {
        return true;
    }
    
    public DiscoveryInfo getDiscoveryInfo() {
        return _discoveryInfo;
    }
    
    /**
     * Also sets the checkbox itself, which lets ddxDataToControls load the state through this
     * method. The timeout field, its labels and the out-of-band log follow the flag.
     */
    private void _setOutBandEnabled(boolean enabled) {
        _outBandCB.setSelected(enabled);
        _snmpTimeoutLabel.setEnabled(enabled);
        _timeoutTF.setEnabled(enabled);
        _secondsLabel.setEnabled(enabled);
        _outBandStatusLogLabel.setEnabled(enabled);
        _outBandLogTable.setEnabled(enabled);
    }
    
    /**
     * Fetches the HBA list from the session on every call, whether turning on or off. If the fetch
     * fails, the error is logged and the table keeps its previous rows. The table's enabled state
     * is set last.
     */
    private void _setInBandEnabled(boolean enabled) {
        _inBandCB.setSelected(enabled);
        _availableHBALabel.setEnabled(enabled);
        _inBandStatusLogLabel.setEnabled(enabled);
        _inBandLogTable.setEnabled(enabled);
        try {
            if (_session != null) {
                _populateHBATable(SessionUtil.getHBAInfo(_session));
            }
        } catch (SANavActionException sne) {
            Debug.printStackTrace(Debug.CRITICAL, sne);
        }
        _availableHBATable.setEnabled(enabled);
    }
    
    public void setButtonEnableState() {
        _setButtonEnableState();
    }
    
    /**
     * Reports true when no session is set; otherwise it reads the server property Discovery Off as
     * a Boolean.
     */
    private boolean isDiscoveryPaused(){
         boolean discoveryPaused = true; //make special case of true for no _session param
            
        if (_session!=null){
            ServerPropertyBean bean = _session.getServerPropertyProxy();
                  //check server for the discovery pause flag
            Boolean discoveryOff = (Boolean)bean.get("Discovery Off");
            discoveryPaused = discoveryOff.booleanValue(); 
         }
      
        return discoveryPaused;
    }

    /**
     * Central enable rule, re-run after every edit and selection change. The individual right
     * arrow and remove need a pool selection, and the subnet right arrow needs a selected row with
     * a subnet mask. Change needs exactly one selected row, and each left arrow needs a selection
     * in its own table.
     */
    final void _setButtonEnableState() {
        List items = _availableTable.getSelected();
        _individualRightButton.setEnabled(items.size() > 0);
        _subnetRightButton.setEnabled(_containsSubnet(items));
        _editButton.setEnabled(items.size() == 1);
        _removeButton.setEnabled(items.size() > 0);
        items = _subnetTable.getSelected();
        _subnetLeftButton.setEnabled(items.size() > 0);
        items = _individualTable.getSelected();
        _individualLeftButton.setEnabled(items.size() > 0);
        // Even administrators should not be able to save a discovery 
        // with no ranges given and no HBA adapters selected;
        // only administrators (role 2) may save discovery options.
	if ((_session==null || _session.getRole()!=2)
        ||(_outBandCB.isSelected()&&(_subnetTable.getRowCount()==0) && (_individualTable.getRowCount()==0))
        ||(_inBandCB.isSelected() && _isNoAdapterSelected())
        ||(!(_inBandCB.isSelected() || _outBandCB.isSelected()))) {        
    	    // OK is disabled when any clause holds: no session or a role other than 2; out-of-band
    	    // on with both target tables empty; in-band on with no active adapter; or neither mode
    	    // on. For example, role 2 with in-band only and one active HBA row leaves every clause
    	    // false and enables OK.
    	    disableOK();
        } else {
            enableOK();
        }
    }
  
	/**
	 * True when no row has its active flag set, and also when the table is empty.
	 */
	private boolean _isNoAdapterSelected() {
		boolean noneActive = true;
		for (int i = 0; i < _availableHBATable.getRowCount(); i++) {
			if (((HBARow)_availableHBATable.getRow(i)).isActive()) {
				noneActive = false;
				break;
			}
		}
		return noneActive;
	}    
    /**
     * Empties the table, then adds one row per HBA_Connection, built by HBAUtil with this dialog
     * passed in.
     */
    private void _populateHBATable(HBAInfo info) {
        _availableHBATable.removeAllRows();
        Iterator itr = info.getHBABuffers().iterator();
        while (itr.hasNext()) {
            HBA_Connection hbaBuffer = (HBA_Connection) itr.next();
            _availableHBATable.add(HBAUtil.getHBARow(this, hbaBuffer));
        }
    }
    
    /**
     * Converts every row from getActualRows back to an HBA_Connection, whatever its active flag.
     */
    private List _getHBABuffersFromTableRows() {
        List adapters = new ArrayList();
        List hbaRows = _availableHBATable.getActualRows();
        Iterator itr = hbaRows.iterator();
        while (itr.hasNext()) {
            HBA_Connection hbaBuffer = HBAUtil.getHBABuffer((HBARow) itr.next());
            adapters.add(hbaBuffer);
            Debug.println("Adapter buffer: " + hbaBuffer);
        }
        return adapters;
    }
    
    /**
     * Only stores the object; ddxDataToControls must run to show it, as it does in
     * showSetupDiscoveryDialog.
     */
    public void setDiscoveryInfo(DiscoveryInfo di) {
        _discoveryInfo = di;
    }
    
    /**
     * Prepares the shared add dialog with a row built from the item, so that the next add starts
     * from that row.
     */
    public void setDefaultIipAddrItem(IipAddrItem item) {
		_getAddDialog(new DomainRow(item));
    }
    
	/**
	 * Returns the pool's own rows as the table hands them out.
	 */
	private List _getDomainUniverse() {
        return _availableTable.getActualRows();
    }
    
    /**
     * Replaces the pool's contents; a null list leaves the pool empty.
     */
    private void _setDomainUniverse(List universeItems) {
        _availableTable.removeAllRows();
        if (universeItems != null) {
            List items = _convertToDomainRowList(universeItems);
            _availableTable.add(items);
        }
    }
    
    /**
     * Returns clones, so setting the entire-subnet flag does not alter the rows the tables share.
     * Subnet rows are flagged true and individual rows false, and a row present in both tables
     * appears twice, once with each flag. The cast requires every DomainRow to be a
     * SimpleIPAddrItem.
     */
    private List _getDomains() {
        List domainList = new ArrayList();
        Iterator subnetItr = _subnetTable.getActualRows().iterator();
        while (subnetItr.hasNext()) {
            DomainRow domain = ((DomainRow) 
                                ((DomainRow) subnetItr.next()).clone());
            ((SimpleIPAddrItem) domain).setEntireSubnet(true);
            domainList.add(domain);
        }
        Iterator individualItr = _individualTable.getActualRows().iterator();
        while (individualItr.hasNext()) {
            DomainRow domain = ((DomainRow) 
                                ((DomainRow) individualItr.next()).clone());
            ((SimpleIPAddrItem) domain).setEntireSubnet(false);
            domainList.add(domain);
        }
        return domainList;
    }
    
    /**
     * Empties both target tables, then places each item according to its entire-subnet flag. Each
     * item is matched in the pool with findRow, so the target tables hold the pool's own object;
     * with no match, a clone is added to the pool, keeping the pool a superset. The first loop
     * only prints every incoming item.
     */
    private void _setDomain(List domainItems) {
        Iterator domainItr = domainItems.iterator();
        while (domainItr.hasNext()) {
            Debug.println(domainItr.next().toString());
        }
        
        _subnetTable.removeAllRows();
        _individualTable.removeAllRows();
        List items = _convertToDomainRowList(domainItems);
        Iterator itemItr = items.iterator();
        while (itemItr.hasNext()) {
            // make a DomainRow from the candidate using the available table
        	DomainRow domainCandidate = new DomainRow((DomainRow) itemItr.next());
        	
            // Find any matching domain. It will have been created already,
	        // since the available table is required to be a superset of the other tables.
            DomainRow domain = 
                (DomainRow) _availableTable.findRow(domainCandidate);
            if (domain == null) {
                // didn't find an item in the available table,
                // so add the candidate specified, IE this one.
                domain = (DomainRow) domainCandidate.clone();
                _availableTable.add(domain);
            }
            // A null description on the pool row is replaced by an empty string.
            if (domain.getDescription() == null) {
                domain.setDescription("");
            }
	        // Stick in the available table using the 
	        // find as the candidate
	        if (domainCandidate.isEntireSubnet()) {
	        	_subnetTable.add(domain);
	        } else {
	        	_individualTable.add(domain);
	        }
        }
    }
    
    /**
     * Falls back to _MIN_TIMEOUT, which is 1, when the text does not parse, for example an empty
     * field.
     */
    private int _getSNMPTimeoutValue() {
        int timeout = _MIN_TIMEOUT;
        try {
	        timeout = Integer.parseInt(_getText(_timeoutTF));
        } catch (NumberFormatException ex) {
	        Debug.printStackTrace(Debug.CRITICAL, "Failed to parse snmp timeout: " + _getText(_timeoutTF));
        }
        return timeout;
    }
    
    /**
     * Falls back to 15 when parsing fails, catching any exception rather than only
     * NumberFormatException.
     */
    private int _getPollingDelayValue() {
        int polling = 15;
        try {
	        polling = Integer.parseInt(_getText(_pollingDelayTF));
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                "Failed to parse polling delay: " + _getText(_pollingDelayTF));
        }
        return polling;
    }
    
    private int _getPollingDelayUnitCode() {
        return (HMSUI.comboBoxIndexToUnitCode(_timeUnitComboB.getSelectedIndex()));
    }
    
    /**
     * Unit codes outside 0 to UNIT_MULTIPLIER.length minus 1 become 0, for example -1 or the array
     * length itself.
     */
    private void _setPollingDelayUnitCode(int unitCode) {
        if ((unitCode < 0) || (unitCode >= HMSUI.UNIT_MULTIPLIER.length)) {
            unitCode = 0;
        }
        _timeUnitComboB.setSelectedIndex(HMSUI.unitCodeToComboBoxIndex(unitCode));
    }
    
	/**
	 * The field shows HMSUI.getTimeValue of the value and unit, not the value as given.
	 */
	private void _setPollingDelayValue(int value, int unitCode){
        int time = HMSUI.getTimeValue(value, unitCode);
        _pollingDelayTF.setText(String.valueOf(time));
	}
	
	private void _setSNMPTimeoutValue(int value) {
		_timeoutTF.setText(String.valueOf(value));
	}
	
	/**
	 * Adds the same objects, not copies, to the target, skipping any already there, then selects
	 * all given items in the target. Clearing the pool selection first fires the pool's listener,
	 * which clears the target selections before the new selection is made.
	 */
	private void _moveItemsRight(ListTable toTable, List items) {
		_availableTable.selectNone();
		Iterator itr = items.iterator();
		while (itr.hasNext()) {
			Object item = itr.next();
			if (!toTable.containsRow(item)) {
				toTable.add(item);
			}
		}
		toTable.selectRows(items);
		_setButtonEnableState();	
	}
	
	/**
	 * Any cell edit in progress on the subnet table is ended before rows are removed. The removed
	 * rows remain in the pool and are selected there, which clears the target selections through
	 * the pool's listener.
	 */
	private void _moveItemsLeft(ListTable fromTable) {
		List items = fromTable.getSelected();
		((ConnexTable) _subnetTable).editingStopped(
            new ChangeEvent(this));
		fromTable.remove(items);
		_availableTable.selectRows(items);
		_setButtonEnableState();
	}
	
	/**
	 * Keeps only items whose subnet mask is non-empty, so the subnet table receives only such
	 * rows.
	 */
	private List _getSubnetEntries(List items) {
		List subnetList = new ArrayList();
		Iterator itr = items.iterator();
		while (itr.hasNext()) {
			IipAddrItem item = (IipAddrItem) itr.next();
			if (!StringUtil.isStringEmpty(item.getSubnetMask())) {
				subnetList.add(item);
			}
		}
		return subnetList;
	}
	
	/**
	 * Stops at the first item with a subnet mask; an empty list gives false.
	 */
	private boolean _containsSubnet(List items) {
		Iterator itr = items.iterator();
		while (itr.hasNext()) {
			IipAddrItem item = (IipAddrItem) itr.next();
			if (!StringUtil.isStringEmpty(item.getSubnetMask())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the dialog only once. On that first call a null template is replaced by a clone of
	 * the first pool row when the pool is not empty. Later calls pass the template, null included,
	 * straight to setDomainRow.
	 */
	final DomainInformationDialog _getAddDialog(DomainRow template) {
		if (_addDialog == null) {
		    if (template == null) {
		        List domains = _availableTable.getActualRows();
		        if (domains.size() > 0) {
			        template = (DomainRow) ((DomainRow) domains.get(0)).clone();
		        }
		    }
			_addDialog = new DomainInformationDialog(this, true, _availableTable, template);
		} else {
			_addDialog.setDomainRow(template);
		}
		return _addDialog;
	}
	
	/**
	 * Wraps each element in a new DomainRow; every element must be an IipAddrItem, or the cast
	 * throws ClassCastException.
	 */
	private List _convertToDomainRowList(List items) {
		List domains = new ArrayList();
        Iterator itr = items.iterator();
        while (itr.hasNext()) {
	        IipAddrItem item = (IipAddrItem) itr.next();
	        DomainRow domain = new DomainRow(item);
	        domains.add(domain);
        }
        return domains;
	}
    
    /**
     * Same mapping from combo box index to unit code as _getPollingDelayUnitCode.
     */
    public int getDiscoveryPollingUnitCode()
    {
        return(HMSUI.comboBoxIndexToUnitCode(_timeUnitComboB.getSelectedIndex()));
        
    }
    
    /**
     * OK is disabled on every showing and stays disabled until an edit or a selection runs
     * _setButtonEnableState.
     */
    public void show() {
        disableOK();
        super.show();
    }
        
    /**
     * Maps a null text to an empty string, so the emptiness and parse checks always receive a
     * string.
     */
    private String _getText(JTextComponent comp) {
        String s = comp.getText();
        return s == null ? "" : s;
    }
    
    /**
     * Switches to the domain tab, index 1.
     */
    private void _toOOBTab() {
        _tabbedPane.setSelectedIndex(_DOMAIN_PANE);
    }

	/**
	 * changedUpdate stays empty because it reports attribute changes, which leave the text as it
	 * is; inserts, removes and actions re-run the enable rule.
	 */
	private class _DirtyDocumentListener implements DocumentListener, ActionListener {
        public void actionPerformed(ActionEvent event) {
            _setButtonEnableState();
        }
        public void changedUpdate(DocumentEvent e) {
            
        }
        
        public void insertUpdate(DocumentEvent e) {
            _setButtonEnableState();
        }
        
        public void removeUpdate(DocumentEvent e) {
            _setButtonEnableState();
        }
    }

    public static void showNewDiscoveryDialog(String sanName, String userID, String password, boolean savePassword, ISession session) {
        Debug.printStackTrace(Debug.CRITICAL, "%%%STUB%%% showNewDiscoveryDialog");
    }
    
    
    /**
     * Binds the session to the singleton, which is created here on first use, then loads the
     * current data, allows editing only for role 2, and shows the dialog. The OK rule in
     * _setButtonEnableState applies the same role check.
     */
    public static void showSetupDiscoveryDialog(ISession session) {
        DiscoveryDialog.getInstance()._session = session;
        _isNewSAN = false;
        getInstance().ddxDataToControls();
        // Observers can see the data but not apply changes.
        getInstance().enableAllEditables(session.getRole()==2);
        getInstance().show();            
        
    }
    
    /**
     * Switches the editable controls and the add button in one step, catching and logging any
     * exception. The change, remove and arrow buttons are left to _setButtonEnableState.
     */
    private void enableAllEditables(boolean f){
     try {
        _pollingDelayTF.setEnabled(f);
        _timeUnitComboB.setEnabled(f);
        _outBandCB.setEnabled(f);
        _inBandCB.setEnabled(f);
        _timeoutTF.setEnabled(f);
        _outBandLogTable.setEnabled(f);
        _inBandLogTable.setEnabled(f);
        _clearAllDevices.setEnabled(f);
            
        _availableTable.setEnabled(f);
        _subnetTable.setEnabled(f);
        _individualTable.setEnabled(f);
            
        _addButton.setEnabled(f);
	} catch (Exception e) {
			Debug.println(Debug.CRITICAL, "Encountered NULL pointer exception when enableAllEditables()");
		}
    }
    
	/**
	 * Column 0 reports Boolean, so it shows as a checkbox and is the only editable column; every
	 * other column is String.
	 */
	private static class _HBATableModel extends ListTableModel {
		_HBATableModel(String[] columnNames) {
			super(columnNames);
		}
    
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
			    return Boolean.class;
			} else {
				return String.class;
			}
		}
        public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}
	}   

	/**
	 * Mirrors a LogPrintWriter into a table. On each change it copies the messages into an array
	 * and passes that snapshot to _LogUpdater through invokeLater, so the table is rebuilt on the
	 * event thread.
	 */
	private static class _MessageTextAreaMonitor implements ChangeListener {
	    private JScrollPane _scrollPane;
	    private ConnexTable _comp;
	    private LogPrintWriter _log;
        
	    /**
	     * Constructor passed the JScrollPane and the table that shows 
	     * the log messages of <code>log</code>.
	     */
	    _MessageTextAreaMonitor(JScrollPane scrollPane, ConnexTable comp, LogPrintWriter log) {
	        _scrollPane = scrollPane;
	        _comp = comp;
	        _log = log;

	    }
        
	    /**
	     * Monitors changes in the LogPrintWriter and updates the table accordingly
	     */
	    public void stateChanged(ChangeEvent ev) {
	        _stateChanged();
	    }

        private void _stateChanged() {
		    Object [] messages = _log.getMessages().toArray();

		    _LogUpdater setLogMessage = new _LogUpdater(messages);
			SwingUtilities.invokeLater(setLogMessage);
	    }
        
	    /**
	     * Starts listening to the log.
	     */
	    void listen() {
	        // Registers for changes and pushes the current messages at once; with a null log, both
	        // this method and dontListen do nothing.
	        if (_log != null) {       
	            _log.addChangeListener(this);
	            _stateChanged();
	        }
	    }
        
	    void dontListen() {
	        if (_log != null) {
	            _log.removeChangeListener(this);
	        }
	    }

	    private class _LogUpdater implements Runnable {
	        private Object [] _messages;

	        public _LogUpdater(Object [] messages) {
	            _messages = messages;
	        }

	        /**
	         * Rebuilds all rows from the snapshot, then moves the view down one row if it was
	         * already scrolled. For example, a view at y 40 with a row height of 16 ends at y 56,
	         * while a view at y 0 stays at the top.
	         */
	        synchronized public void run() {
 	            Point p = _scrollPane.getViewport().getViewPosition();
                    DefaultTableModel model = (DefaultTableModel)_comp.getModel();
                    //clear the model
                    model.setRowCount(0);
		        int len = _messages.length;
		        for (int i = 0; i < len; i++) {
			    model.addRow(new Object[] {_messages[i].toString()});
		        }
		        if (p.y > 0) {
		            p.translate(0, _comp.getRowHeight());
		            _scrollPane.getViewport().setViewPosition(p);
		        }
	        }
	    }
	}

    /**
     * Persists the clear-all choice through PersistenceEngine under the name ClearAll; its
     * property key is the prefix plus .clearAll.
     */
    public static class _ClearAllState implements IPropertyPersistable {
        boolean clearAll = false;
        public static final String filename = "ClearAll";
        
        public void toProperties(Properties properties, String prefix) {
            properties.setProperty(prefix + ".clearAll", String.valueOf(clearAll));
        }
        
        /**
         * Only the exact text true sets the flag; a missing key or any other text gives false.
         */
        public void fromProperties(Properties properties, String prefix) {
            clearAll = 
                String.valueOf(true).equals(properties.getProperty(prefix + ".clearAll"));
        }
        
        public String toString() {
            return "clearAll is " + clearAll;
        }
        
        /**
         * Writes to persistence only when the value actually changes.
         */
        void setClearAll(boolean value) {
            if (value != clearAll) {
                clearAll = value;
                save();
            }
        }
        
        boolean isClearAll() {
            return clearAll;
        }
        
        void save() {
			PersistenceEngine engine = PersistenceEngine.getEngine();
			engine.save(filename, this, false);
        }
        
        /**
         * Restores the saved state and logs any status the engine reports. When nothing is
         * restored, a new state with clearAll false is created and saved at once.
         */
        static _ClearAllState make() {
			PersistenceEngine engine = PersistenceEngine.getEngine();
			_ClearAllState state = 
				(_ClearAllState) engine.restore(filename, _ClearAllState.class, false);
			if (engine.status(filename) != null) {
				Debug.printStackTrace(Debug.CRITICAL, engine.status(filename));
			}
			if (state == null) {
				state = new _ClearAllState();
				state.save();
			}
			return state;
        }
    }

	/**
	 * Keeps every log cell read-only.
	 */
	private static class _LogTableModel extends DefaultTableModel {
		private final DiscoveryDialog owner;

		private _LogTableModel(DiscoveryDialog owner) {
			super();
			this.owner = owner;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Each of the four arrow actions calls back into the dialog it was built with; the left ones
	 * remove the selection from their table.
	 */
	private static class _IndividualLeftListener extends AbstractAction {
		private final DiscoveryDialog discoveryDialog;

		private _IndividualLeftListener(DiscoveryDialog discoveryDialog) {
			this.discoveryDialog = discoveryDialog;
		}

		public void actionPerformed(ActionEvent ev) {
			discoveryDialog._moveItemsLeft(discoveryDialog._individualTable);
		}

	}    
	private static class _SubnetLeftListener extends AbstractAction {
		private final DiscoveryDialog discoveryDialog;

		private _SubnetLeftListener(DiscoveryDialog discoveryDialog) {
			this.discoveryDialog = discoveryDialog;
		}

		public void actionPerformed(ActionEvent ev) {
			discoveryDialog._moveItemsLeft(discoveryDialog._subnetTable);
		}

	}
	/**
	 * Moves every selected pool row into the individual table, with or without a subnet mask.
	 */
	private static class _IndividualRightListener extends AbstractAction {
		private final DiscoveryDialog discoveryDialog;

		private _IndividualRightListener(DiscoveryDialog discoveryDialog) {
			this.discoveryDialog = discoveryDialog;
		}

		public void actionPerformed(ActionEvent ev) {
			List items = discoveryDialog._availableTable.getSelected();
			discoveryDialog._moveItemsRight(discoveryDialog._individualTable, items);
		}

	}
	/**
	 * Moves only the selected pool rows that have a subnet mask into the subnet table.
	 */
	private static class _SubnetRightListener extends AbstractAction {
		private final DiscoveryDialog discoveryDialog;

		private _SubnetRightListener(DiscoveryDialog discoveryDialog) {
			this.discoveryDialog = discoveryDialog;
		}

		public void actionPerformed(ActionEvent ev) {
			List items = discoveryDialog._availableTable.getSelected();
			items = discoveryDialog._getSubnetEntries(items);
			discoveryDialog._moveItemsRight(discoveryDialog._subnetTable, items);
		}

	}    
}
