/*
 * Builds the modal dialog where launcher entries are set up on two tabs: device entries pair menu
 * text, up to two property conditions and a tool run with typed parameters or the device IP
 * address, and tool entries pair menu text, a tool, parameters and an optional Shift-key shortcut.
 * Rows live in three ListTables filled from LauncherSettings; selecting a row copies it into the
 * edit controls, and Add, Change and Delete build a DeviceApp or ToolApp from those controls,
 * validate it and edit the table. The selected tab index decides what every button does, and
 * selectedDevice and selectedTool name the row that Change overwrites. The Define buttons edit the
 * tool-path rows in DefineToolsDialog and rebuild the tool combo boxes from them. OK hands all
 * three tables to LauncherSettings and saves; Cancel only invalidates LauncherSettings.
 */
package com.braderex.newclient.view.launcher;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.gui.text.StringLengthDocument;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits made here stay in the in-memory table rows until performOKAction copies every table into
 * LauncherSettings and saves them. The tools shortcut list, the property combos and the
 * device-type combos are all built from fixed lists when the dialog is constructed, apart from the
 * tool combos, which are rebuilt whenever the tool paths change.
 */
public class LauncherDialog extends com.braderex.common.gui.dialog.OKCancelDialog
{
	private static final int TABLE_HEIGHT = 180, TABLE_WIDTH = 413;
	/**
	 * Sets the column count of menuTextTF2 and is passed to the StringLengthDocument installed on
	 * that field in the constructor, so tool menu text and its field width share one limit.
	 */
	private static final int MAX_MENU_TEXT_SIZE = 40;
	
	// The application.
	private Launcher              launcher                 = null;
    /**
     * Owner frame for the save warning in performOKAction and for DefineToolsDialog, which is
     * opened on this frame rather than on the dialog itself.
     */
    private JFrame                parent                   = null;
	/**
	 * One instance serves the Add button of both tabs; it picks which table to edit from the
	 * selected tab index, never from the event source.
	 */
	private AddButtonListener     addButtonListener        = new AddButtonListener();
	/**
	 * Shared by both Delete buttons in the same way as the Add listener, switching on the selected
	 * tab.
	 */
	private RemoveButtonListener  removeButtonListener     = new RemoveButtonListener();
	/**
	 * Shared by both Change buttons, switching on the selected tab like the other two.
	 */
	private ChangeButtonListener  changeButtonListener     = new ChangeButtonListener();
    private static IResourceManager rm                     = CommonResourceManager.getInstance();
    /**
     * Marker for a tool without a shortcut. keyStrokeAlreadyAssigned never treats it as taken and
     * _updateKeyStrokeMenu never removes it, so any number of tools can carry it and it stays at
     * index 0 of every shortcut model.
     */
    private static String NONEKEYSTRING = "<none>";
	/**
	 * Master list of shortcuts. _updateKeyStrokeMenu builds a fresh model from this array each
	 * time, so a shortcut hidden because another row uses it comes back once that row is changed
	 * or deleted.
	 */
	private String[] _keyStrokes = {
        NONEKEYSTRING, "Shift-F1", "Shift-F2", "Shift-F4", "Shift-F5",
                "Shift-F6", "Shift-F7", "Shift-F8", "Shift-F9", "Shift-F10", "Shift-F11", "Shift-F12"
    };
    /**
     * Every lookup key has the form setupToolsDialog.<name>.text; for example SETUPTOOLS_KEY
     * becomes setupToolsDialog.setupToolsText.text.
     */
    private static final String _KEY_PREFIX = "setupToolsDialog.";
    private static final String _TEXT_POSTFIX = ".text";
    private final String SANNAVIGATOR_KEY = _KEY_PREFIX + "sanNavigator" + _TEXT_POSTFIX;
    private final String SETUPTOOLSHELP_KEY = _KEY_PREFIX + "setupToolsHelpText" + _TEXT_POSTFIX;
    private final String SETUPTOOLS_KEY = _KEY_PREFIX + "setupToolsText" + _TEXT_POSTFIX;
    private final String ADDTEXT_KEY = _KEY_PREFIX + "addText" + _TEXT_POSTFIX;
    private final String CHANGETEXT_KEY = _KEY_PREFIX + "changeText" + _TEXT_POSTFIX;
    private final String DELETETEXT_KEY = _KEY_PREFIX + "deleteText" + _TEXT_POSTFIX;
    private final String PROPERTY1_KEY = _KEY_PREFIX + "property1Text" + _TEXT_POSTFIX;
    private final String PROPERTY2_KEY = _KEY_PREFIX + "property2Text" + _TEXT_POSTFIX;
    private final String VALUE1_KEY = _KEY_PREFIX + "value1Text" + _TEXT_POSTFIX;
    private final String VALUE2_KEY = _KEY_PREFIX + "value2Text" + _TEXT_POSTFIX;
    private final String DEFINE_KEY = _KEY_PREFIX + "defineText" + _TEXT_POSTFIX;
    private final String MENUTEXT_KEY = _KEY_PREFIX + "menuText" + _TEXT_POSTFIX;
    private final String PROP1VAL1_KEY = _KEY_PREFIX + "property1Value1" + _TEXT_POSTFIX;
    private final String PROP2VAL2_KEY = _KEY_PREFIX + "property2Value2" + _TEXT_POSTFIX;
    private final String TOOL_KEY = _KEY_PREFIX + "toolText" + _TEXT_POSTFIX;
    private final String PARAMETERS_KEY = _KEY_PREFIX + "parametersText" + _TEXT_POSTFIX;
    private final String USETHISTABDEVICE_KEY = _KEY_PREFIX + "useThisTabDeviceText" + _TEXT_POSTFIX;
    private final String DEVICEIP_KEY = _KEY_PREFIX + "deviceIPAddress" + _TEXT_POSTFIX;
    private final String USETHISTABTOOLS_KEY = _KEY_PREFIX + "useThisTabToolsText" + _TEXT_POSTFIX;
    private final String KEYSTROKE_KEY = _KEY_PREFIX + "keystrokeText" + _TEXT_POSTFIX;
    private final String DEVICEMENU_KEY = _KEY_PREFIX + "deviceMenuText" + _TEXT_POSTFIX;
    private final String TOOLSMENU_KEY = _KEY_PREFIX + "toolsMenuText" + _TEXT_POSTFIX;
    private final String FILENOTWRITABLEMSG_KEY = _KEY_PREFIX + "fileNotWritableMsg" + _TEXT_POSTFIX;
    private final String SAMEKEYSTROKEMSG_KEY = _KEY_PREFIX + "sameKeyStrokeMsg" + _TEXT_POSTFIX;
    /**
     * These keys are static because the static initializer and the static PROP_NAME_NONE need them
     * while the class loads, before any instance exists; static fields initialize in textual
     * order, so each must stay above its first static use.
     */
    private static final String DEVICEAPP_KEY = _KEY_PREFIX + "deviceAppText" + _TEXT_POSTFIX;
    private static final String VENDORSITE_KEY = _KEY_PREFIX + "vendorSiteText" + _TEXT_POSTFIX;
    private static final String SUPPORTSITE_KEY = _KEY_PREFIX + "supportSiteText" + _TEXT_POSTFIX;
    private static final String SERVICE_KEY = _KEY_PREFIX + "serviceText" + _TEXT_POSTFIX;
    private static final String TEXT_KEY = _KEY_PREFIX + "textText" + _TEXT_POSTFIX;
    private static final String DEVICEPOPUPITEMS_KEY = _KEY_PREFIX + "devicePopupItems" + _TEXT_POSTFIX;
    private static final String TOOLMENUITEMS_KEY = _KEY_PREFIX + "toolMenuItems" + _TEXT_POSTFIX;
    private static final String PROP_NAME_NONE_KEY = _KEY_PREFIX + "propNameNone" + _TEXT_POSTFIX;
    private final String INVALIDPROPERTYMSG_KEY = _KEY_PREFIX + "invalidPropertyValsMsg" + _TEXT_POSTFIX;
    private final String SAMEPROPERTYMSG_KEY = _KEY_PREFIX + "samePropertyKeysMsg" + _TEXT_POSTFIX;
    private final String INVALIDMENUMSG_KEY = _KEY_PREFIX + "invalidMenuMsg" + _TEXT_POSTFIX;
    private final String DUPLICATEENTRYMSG_KEY = _KEY_PREFIX + "duplicateEntryMsg" + _TEXT_POSTFIX;
    private final String PROPERTY_KEY = _KEY_PREFIX + "propertyText" + _TEXT_POSTFIX;
    private final String VALUE_KEY = _KEY_PREFIX + "valueText" + _TEXT_POSTFIX;
    private final String DEVICES_KEY = _KEY_PREFIX + "devicesText" + _TEXT_POSTFIX;
    private final String MATCHCONDITIONS_KEY = _KEY_PREFIX + "matchConditionsText" + _TEXT_POSTFIX;
    private final String ALL_KEY = _KEY_PREFIX + "allText" + _TEXT_POSTFIX;
	/**
	 * Display label of the no-property entry. _buildPropertyNamesMenu puts it at index 0 of both
	 * property combos, which is why setConditionsState and _clearFields treat index 0 as no
	 * condition.
	 */
	private static final String PROP_NAME_NONE                  = rm.getString(PROP_NAME_NONE_KEY);
    /**
     * Preset menu texts for the device tab; because menuNamesComboBox is made editable, users may
     * also type text that is not in this list.
     */
    static final String[] MENU_NAMES                        = new String[4];

	static {
		{
    		// Filled in a static block so the array is complete before any instance initializer
    		// builds menuNamesComboBox from it.
    		MENU_NAMES[0] = rm.getString(DEVICEAPP_KEY);
    		MENU_NAMES[1] = rm.getString(VENDORSITE_KEY);
    		MENU_NAMES[2] = rm.getString(SUPPORTSITE_KEY);
    		MENU_NAMES[3] = rm.getString(SERVICE_KEY);
		}
	}
    
    /**
     * Index 0 is the device tab and index 1 the tools tab, set by the addTab order in the
     * constructor; _inDeviceMenuTab, _inToolsMenuTab and every button listener rely on this. The
     * initializer block and isFocusTraversable override keep the tab strip from taking focus by
     * click or by traversal.
     */
    JTabbedPane tabbedPane = new JTabbedPane()
    {
        {
            setRequestFocusEnabled(false);
        }
        
        public boolean isFocusTraversable()
        {
            return false;
        }
    };
    
	JComboBox menuNamesComboBox             = new JComboBox(MENU_NAMES);
	/**
	 * Returning the preferred size as the minimum stops GridBagLayout, which falls back to minimum
	 * sizes when space runs short, from shrinking the field below its column width in a small
	 * dialog.
	 */
	JTextField menuTextTF2                  = new JTextField(MAX_MENU_TEXT_SIZE)
    {
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();    
        }    
    };
	/**
	 * Parameters typed for a device entry; they are stored only while parameterRB is selected.
	 */
	JTextField parameterTF1                 = new JTextField();
	JTextField parameterTF2                 = new JTextField();
	/**
	 * When selected, _getCurrentDeviceApp stores empty parameters and an IP flag of true. It
	 * shares a ButtonGroup with parameterRB, set up in _createDeviceMenuPanel.
	 */
	JRadioButton ipAddressRB                = new JRadioButton(rm.getString(DEVICEIP_KEY));
    JRadioButton parameterRB                = new JRadioButton(rm.getString(TEXT_KEY));
	/**
	 * Match conditions and all devices share a ButtonGroup. With allDevicesRB selected,
	 * _getCurrentDeviceApp blanks both keys and values and validDevice skips the property checks.
	 */
	JRadioButton matchConditionsRB          = new JRadioButton(rm.getString(MATCHCONDITIONS_KEY));
	JRadioButton allDevicesRB               = new JRadioButton(rm.getString(ALL_KEY));
	/**
	 * Model currently installed in keyStrokeComboBox. _updateKeyStrokeMenu replaces the combo's
	 * model and this field together, so code that reads or sets the chosen shortcut goes through
	 * this field.
	 */
	DefaultComboBoxModel _keyStrokeDataModel = new DefaultComboBoxModel(_keyStrokes);
	JComboBox keyStrokeComboBox             = new JComboBox(_keyStrokeDataModel);
	/**
	 * Both property combos hold display labels, not property names; _getCurrentDeviceApp maps the
	 * selection back with PropertyNames.getPropertyName.
	 */
	JComboBox propertyNamesComboBox1        = new JComboBox();
	JComboBox propertyNamesComboBox2        = new JComboBox();
	/**
	 * Same minimum-size override as menuTextTF2, so the value field keeps its preferred width when
	 * the dialog is narrow.
	 */
	JTextField propertyValueTF1             = new JTextField()
    {
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();    
        }
    };
	JTextField propertyValueTF2             = new JTextField()
    {
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();    
        }    
    };
	/**
	 * Same override again, keeping the Define button from being squeezed below its preferred size.
	 */
	JButton defineButton1                   = new JButton(rm.getString(DEFINE_KEY))
    {
        public Dimension getMinimumSize()
        {
            return super.getPreferredSize();    
        }
    };
	JButton defineButton2                   = new JButton(rm.getString(DEFINE_KEY));
    JCheckBox ipAddressCB                   = new JCheckBox();
	private JButton addButton1, changeButton1, removeButton1;
    private JButton addButton2, changeButton2, removeButton2;
        
	/**
	 * Built in the constructor. toolPathsTable is not added to either tab panel; it only feeds the
	 * tool combos, and DefineButtonListener may replace it with an edited table.
	 */
	ListTable deviceToolsTable = null;
	ListTable toolsTable       = null;
	ListTable toolPathsTable   = null;
	int[] toolPathsTableColWidths = new int[]{ 110, 350, 300 };
	JComboBox toolComboBox1  = new JComboBox();
	JComboBox toolComboBox2  = new JComboBox();
    JComboBox deviceTypeComboBox1 = new JComboBox();
    JComboBox deviceTypeComboBox2 = new JComboBox();
    
	TableClickListener deviceTableListener = null;
	TableClickListener toolsTableListener  = null;
    
	/**
	 * Single listener attached to the device and tool edit controls so that typing or selection
	 * re-runs _updateButtons.
	 */
	private MenuTextFieldListener docListener = new MenuTextFieldListener();

    /**
     * Row object the device Change button overwrites in place; when null, Change appends a new row
     * instead. The table selection listener, the tab change listener and the add, change, remove
     * and define handlers keep it in step with the selection.
     */
    DeviceApp selectedDevice = null;
	/**
	 * Tools-tab counterpart of selectedDevice, used the same way by the tools Change button.
	 */
	ToolApp   selectedTool   = null;    

    /**
     * Help button currently in the base dialog's button panel; setHelpId removes it before adding
     * a replacement so repeated calls do not stack buttons.
     */
    private JButton _helpButton = null;
    
	/**
	 * A ToolApp or DeviceApp in toolNameObject picks the row to show first; null or any other
	 * object leaves the first row of each table selected. Tables are built first because
	 * _buildToolMenu reads toolPathsTable, and tabs are added before _updateButtons because it
	 * reads the tab index.
	 */
	public LauncherDialog(JFrame parent, Object toolNameObject)
    {
		// The empty title is replaced on the next line; true makes the dialog modal, so the caller
		// waits until it closes.
		super(parent, "", true);

		setTitle(rm.getString(SETUPTOOLS_KEY));
		this.parent = parent;
		launcher = Launcher.getInstance();
      
		// setColumnWidth sizes the first four columns from sample strings through the cell
		// renderer, the fifth column gets a fixed 100 pixels, and compact(5) makes the viewport
		// five rows high at the resulting total width.
		deviceToolsTable = new _Table(DeviceApp.getColumnNames(), LauncherSettings.getDevices())
        {
            {
                setColumnWidth(0, "Device Application ");
                setColumnWidth(1, "");
                setColumnWidth(2, "");
                setColumnWidth(3, "Internet Explorer");
                getColumnModel().getColumn(4).setWidth(100);
                getColumnModel().getColumn(4).setPreferredWidth(100);
                compact(5);
            }
        };

      
		// Same sizing for the four tool columns; compact must come after the width calls because
		// it reads the total column width.
		toolsTable = new _Table(ToolApp.getColumnNames(), LauncherSettings.getTools())
        {
            {
                setColumnWidth(0, "Internet Explorer  ");
                setColumnWidth(1, "Internet Explorer  ");
                setColumnWidth(2, "http://www.vendor.example/  ");
                setColumnWidth(3, "Shift-F9  ");
                compact(5);
            }
        };

      
        toolPathsTable = new _Table(ToolPath.getColumnNames(), LauncherSettings.getToolPaths())
        {
        };

		// Single selection lets each selectionChanged handler treat exactly one selected row as a
		// row to edit and anything else as none.
		deviceToolsTable.addTableClickListener(new DeviceTableClickListener());
		deviceToolsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
		toolsTable.addTableClickListener(new ToolsTableClickListener());
		toolsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The length-limited document replaces the field's original one; the document listener is
		// attached further down on this new document, since a listener on the replaced document
		// would no longer hear edits.
		menuTextTF2.setDocument( new StringLengthDocument(MAX_MENU_TEXT_SIZE) );

		// Reads the tool names from toolPathsTable, so it must run after that table is built.
		_buildToolMenu(toolComboBox1);
		defineButton1.addActionListener(new DefineButtonListener());
		addButton1 = new JButton(rm.getString(ADDTEXT_KEY));
		addButton1.addActionListener(addButtonListener);
		changeButton1 = new JButton(rm.getString(CHANGETEXT_KEY));
		changeButton1.addActionListener(changeButtonListener);
		removeButton1 = new JButton(rm.getString(DELETETEXT_KEY));
		removeButton1.addActionListener(removeButtonListener);
      
		// Both property combos get the same list: the none label first, then the labels of
		// PropertyNames.getCommonTabNames in order.
		_buildPropertyNamesMenu(propertyNamesComboBox1);
		_buildPropertyNamesMenu(propertyNamesComboBox2);
        
		// Both device-type combos start hidden in their panel and are shown only when DeviceType
		// is the chosen property.
		_buildDeviceTypeMenu(deviceTypeComboBox1);
		_buildDeviceTypeMenu(deviceTypeComboBox2);
        
		menuNamesComboBox.addActionListener(docListener);
        
		propertyNamesComboBox1.addActionListener(docListener);
		propertyValueTF1.getDocument().addDocumentListener(docListener);
      
		propertyNamesComboBox2.addActionListener(docListener);
		propertyValueTF2.getDocument().addDocumentListener(docListener);
      
		toolComboBox1.addActionListener(docListener);

		parameterRB.addActionListener(docListener);
		parameterTF1.getDocument().addDocumentListener(docListener);

		ipAddressRB.addActionListener(docListener);
        
		// Item listeners swap the value field for the device-type combo when the DeviceType label
		// is chosen, and reset or restore the value text for other labels.
		propertyNamesComboBox1.addItemListener(new PropertyMenuItem1Listener());
		propertyNamesComboBox2.addItemListener(new PropertyMenuItem2Listener());
      
		// Editable so the device menu text can be typed freely as well as picked from MENU_NAMES.
		menuNamesComboBox.setEditable(true);

		_buildToolMenu(toolComboBox2);
		defineButton2.addActionListener(new DefineButtonListener());

		addButton2 = new JButton(rm.getString(ADDTEXT_KEY));
		addButton2.addActionListener(addButtonListener);
		changeButton2 = new JButton(rm.getString(CHANGETEXT_KEY));
		changeButton2.addActionListener(changeButtonListener);
		removeButton2 = new JButton(rm.getString(DELETETEXT_KEY));
		removeButton2.addActionListener(removeButtonListener);
      
		menuTextTF2.getDocument().addDocumentListener(docListener);
      
		toolComboBox2.addActionListener(docListener);
      
		parameterTF2.getDocument().addDocumentListener(docListener);
      
		// Copies each pick from keyStrokeComboBox into _keyStrokeDataModel, which is what
		// _getCurrentToolApp reads.
		keyStrokeComboBox.addItemListener(new KeyStrokeMenuListener());

		// The order of these two calls fixes the tab indices 0 for devices and 1 for tools that
		// the rest of the class tests.
		tabbedPane.addTab(rm.getString(DEVICEMENU_KEY), _createDeviceMenuPanel());
		tabbedPane.addTab(rm.getString(TOOLSMENU_KEY), _createToolsMenuPanel());
		tabbedPane.setBorder(new EmptyBorder(0,0,17,0));
		tabbedPane.addChangeListener(new PaneChangeListener());
		setClientContent(tabbedPane, false);

		// Replaces the base dialog's help button with one tied to the setup tools help topic.
		setHelpId(BradeRexHelp.SETUP_TOOLS_HELP_ID);
        
        setInitialSizeIsMinimum(true);
        // Parameter mode is the default; the table listener later switches to IP mode for rows
        // that store it.
        parameterRB.setSelected(true);
		
        //Get data to fill-out panel with below
		if (deviceToolsTable.getRowCount() > 0)
        {
            ((JTable)deviceToolsTable).setRowSelectionInterval(0, 0);
        }
        // With an empty table no row is selected and the remove button stays disabled after
        // _updateButtons.
        if (toolsTable.getRowCount() > 0)
        {
            ((JTable)toolsTable).setRowSelectionInterval(0, 0);
        }
        
        // Sets the match and all-devices radio buttons from selectedDevice's keys; with no
        // selected device it falls back to all devices with the property controls disabled.
        setDeviceMatchButtons();
        
		_updateButtons();
        
        // Packs to the preferred size before fromProperties applies the settings stored under
        // launcherDialog; the same key is written back when the window closes.
        pack();
        
        if (toolNameObject != null)
        {
            if (toolNameObject instanceof ToolApp)
            {
                selectTheTool((ToolApp)toolNameObject);    
            }
            else if (toolNameObject instanceof DeviceApp)
            {
                selectTheDevice((DeviceApp)toolNameObject);    
            }
        }
        fromProperties(Xul.getGUIProperties(), 
            "launcherDialog");
        
        // Saves the dialog's GUI settings under the same launcherDialog key read in the
        // constructor, on windowClosed so it happens once the dialog is gone.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent evt)
            {
                toProperties(Xul.getGUIProperties(), 
                             "launcherDialog");
            }
        });
	}

    /**
     * When BradeRexHelp has no instance, a disabled button with the same text is added instead, so
     * the button row keeps the same set of buttons. setContentsUniformWidth is re-run because the
     * panel's buttons changed.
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
            _helpButton = braderexHelp.createHelpButton(helpId, rm.getString("okCancelDialog.helpText.text"));
        }
        else
        {
            _helpButton = new JButton(rm.getString("okCancelDialog.helpText.text"));
            _helpButton.setEnabled(false);
        }
        getButtonPanel().add(_helpButton);
        GUIUtil.setContentsUniformWidth(getButtonPanel());
    }
    
    /**
     * Switches to the tools tab if needed, then finds the first row equal to the given tool,
     * selects it, scrolls it into view, records it as selectedTool and refreshes the buttons.
     * Without a match the selection is left as it was.
     */
    private void selectTheTool(ToolApp problemToolApp)
    {
        if (!_inToolsMenuTab())
        {
            tabbedPane.setSelectedIndex(1);    
        }
        
        for (int i = 0; i < toolsTable.getRowCount(); i++)
        {
            ToolApp aToolApp = (ToolApp) toolsTable.getRow(i);
            if (aToolApp.equals(problemToolApp))
            {
                toolsTable.selectRow(aToolApp);
                // Column -1 is outside the column range, so the rectangle covers the row's
                // vertical span, which is all scrollRectToVisible needs to bring the row into
                // view.
                Rectangle visRect = ((JTable)toolsTable).getCellRect(((JTable)toolsTable).getSelectedRow(), -1, true);
                ((JComponent)toolsTable).scrollRectToVisible(visRect);
                selectedTool = aToolApp;
                _updateButtons();
                break;
            }    
        }    
    }
    
    /**
     * Finds the first device row equal to the given DeviceApp, selects it, scrolls it into view,
     * records it as selectedDevice and refreshes the buttons; with no match nothing changes.
     */
    private void selectTheDevice(DeviceApp problemDeviceApp)
    {
        if (!_inDeviceMenuTab())
        {
            tabbedPane.setSelectedIndex(1);    
        }
        
        for (int i = 0; i < deviceToolsTable.getRowCount(); i++)
        {
            DeviceApp aDeviceApp = (DeviceApp) deviceToolsTable.getRow(i);
            if (aDeviceApp.equals(problemDeviceApp))
            {
                deviceToolsTable.selectRow(aDeviceApp);
                Rectangle visRect = ((JTable)deviceToolsTable).getCellRect(((JTable)deviceToolsTable).getSelectedRow(), -1, true);
                ((JComponent)deviceToolsTable).scrollRectToVisible(visRect);
                selectedDevice = aDeviceApp;
                _updateButtons();
                break;
            }    
        }    
    }
    
	/**
	 * Lays out the device tab on a nine-column GridBagLayout. Grid rows run: instructions, menu
	 * text, match or all buttons, column headings, the two property rows, tool and Define,
	 * parameters, the IP option, table label with buttons, and the table.
	 */
	private JPanel _createDeviceMenuPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
		// Reapplies the system control-text colour after every look-and-feel update, which would
		// otherwise reset the label's foreground.
		JLabel useThisTabDeviceLabel     = new JLabel(rm.getString(USETHISTABDEVICE_KEY))
        {
            public void updateUI()
            {
                super.updateUI();
                setForeground(SystemColor.controlText);    
            }
        };
		JLabel menuTextLabel             = new JLabel(rm.getString(MENUTEXT_KEY));
		JLabel property1Label            = new JLabel(rm.getString(PROPERTY1_KEY));
		JLabel property2Label            = new JLabel(rm.getString(PROPERTY2_KEY));
		JLabel value1Label               = new JLabel(rm.getString(VALUE1_KEY));
		JLabel value2Label               = new JLabel(rm.getString(VALUE2_KEY));
      
		JLabel toolLabel                 = new JLabel(rm.getString(TOOL_KEY));
		JLabel parametersLabel           = new JLabel(rm.getString(PARAMETERS_KEY));
		JLabel tableLabel                = new JLabel(rm.getString(DEVICEPOPUPITEMS_KEY));
      
        JLabel devicesLabel = new JLabel(rm.getString(DEVICES_KEY));
        JLabel propertyLabel = new JLabel(rm.getString(PROPERTY_KEY));
        JLabel valueLabel = new JLabel(rm.getString(VALUE_KEY));
        
        
        ButtonGroup devicesButtonGroup = new ButtonGroup();
        devicesButtonGroup.add(matchConditionsRB);
        devicesButtonGroup.add(allDevicesRB);
        
        // Each radio button gets its own listener instance, but both read matchConditionsRB, so
        // clicking either one enables or disables the property controls correctly.
        matchConditionsRB.addActionListener(new DeviceConditionsListener());
        allDevicesRB.addActionListener(new DeviceConditionsListener());
        
        // Parameter text and device IP are exclusive choices for the device tool's argument.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(parameterRB);
        buttonGroup.add(ipAddressRB);

        panel.add(useThisTabDeviceLabel, new GridBagConstraints(0, 0, 7, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 0), 0, 0));
        panel.add(menuTextLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(menuNamesComboBox, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(devicesLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      
        panel.add(matchConditionsRB,new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(allDevicesRB,new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        panel.add(propertyLabel, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(valueLabel, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        
        panel.add(property1Label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(propertyNamesComboBox1, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        
        panel.add(value1Label, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // The value field and deviceTypeComboBox1 share this grid cell; only one is visible at a
        // time, switched by PropertyMenuItem1Listener, and the combo starts hidden.
        panel.add(propertyValueTF1, new GridBagConstraints(6, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(deviceTypeComboBox1,new GridBagConstraints(6, 4, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.deviceTypeComboBox1.setVisible(false);
      
        panel.add(property2Label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(propertyNamesComboBox2, new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(value2Label, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(propertyValueTF2, new GridBagConstraints(6, 5, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // Same shared cell arrangement for the second condition, switched by
        // PropertyMenuItem2Listener.
        panel.add(deviceTypeComboBox2,new GridBagConstraints(6, 5, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.deviceTypeComboBox2.setVisible(false);
        
        
        panel.add(toolLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        // Only the tool combo has horizontal weight, so widening the dialog stretches it while the
        // Define button keeps its size.
        panel.add(toolComboBox1, new GridBagConstraints(1, 6, 6, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(defineButton1, new GridBagConstraints(7, 6, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
      
        panel.add(parametersLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(parameterRB, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(parameterTF1, new GridBagConstraints(2, 7, 7, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        
        panel.add(ipAddressRB, new GridBagConstraints(1, 8, 8, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
		JPanel buttonPane = new JPanel(new GridLayout(1, 0, 5, 0));
		buttonPane.add(addButton1);
		buttonPane.add(changeButton1);
		buttonPane.add(removeButton1);

        // The label and the button row share grid row 9; the SOUTHWEST and SOUTHEAST anchors put
        // the label on the left and the buttons on the right of that one cell.
        panel.add(tableLabel, new GridBagConstraints(0, 9, 9, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(11, 0, 3, 0), 0, 0));
		panel.add(buttonPane, new GridBagConstraints(0, 9, 9, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 0, 0));
		// The table is the only cell weighted in both directions, so it absorbs all extra space
		// when the dialog grows.
		panel.add(new _TableScrollPane(deviceToolsTable), new GridBagConstraints(0, 10, 9, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

		return panel;
    }
    
    /**
     * Enables the property combos and value fields when match conditions is selected and disables
     * them for all devices.
     */
    private class DeviceConditionsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (matchConditionsRB.isSelected())
            {
                setConditionsState(true);
            }
            else
            {
                setConditionsState(false);
            }    
        }    
    }
    
    /**
     * Swing sends a DESELECTED event for the old item and then a SELECTED event for the new one,
     * and both run this code with the event's item. Example: switching from DeviceType to another
     * label first shows the text field and hides the type combo for the old item, then the new
     * item's event sets the final text and enabled state.
     */
    private class PropertyMenuItem1Listener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            String menuName = (String)e.getItem();
            // The combo holds labels, so the test is against the DeviceType property's display
            // label rather than the property name.
            if (menuName.equals(PropertyNames.getPropertyLabel("DeviceType")))
            {
                propertyValueTF1.setText("");
                propertyValueTF1.setVisible(false);
                deviceTypeComboBox1.setVisible(true);
            }
            else
            {
                propertyValueTF1.setVisible(true);
                if (menuName.equals(PROP_NAME_NONE))
                {
                    // With no property chosen the field shows the none label itself, disabled,
                    // leaving nothing to type.
                    propertyValueTF1.setText(PROP_NAME_NONE);
                    propertyValueTF1.setEnabled(false);
                }
                else
                {
                    propertyValueTF1.setEnabled(true);
                    propertyValueTF1.setRequestFocusEnabled(true);
                    // The text restored is selectedDevice's stored first value whatever property
                    // was just picked, or empty when no device is selected or it has no value.
                    if ((selectedDevice != null) && (selectedDevice.getProp1Value() != null))
                    {
                        propertyValueTF1.setText(selectedDevice.getProp1Value());
                    }
                    else
                    {
                        propertyValueTF1.setText("");
                    }
                }
                deviceTypeComboBox1.setVisible(false);
            }
        }
    }
    
    
    
    /**
     * Mirror of PropertyMenuItem1Listener for the second condition, restoring selectedDevice's
     * second value and switching deviceTypeComboBox2.
     */
    private class PropertyMenuItem2Listener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            String menuName = (String)e.getItem();
            if (menuName.equals(PropertyNames.getPropertyLabel("DeviceType")))
            {
                propertyValueTF2.setText("");
                propertyValueTF2.setVisible(false);
                deviceTypeComboBox2.setVisible(true);
            }
            else
            {
                propertyValueTF2.setVisible(true);
                if (menuName.equals(PROP_NAME_NONE))
                {
                    propertyValueTF2.setText(PROP_NAME_NONE);
                    propertyValueTF2.setEnabled(false);
                }
                else
                {
                    propertyValueTF2.setEnabled(true);
                    propertyValueTF2.setRequestFocusEnabled(true);
                    if ((selectedDevice != null) && (selectedDevice.getProp2Value() != null))
                    {
                        propertyValueTF2.setText(selectedDevice.getProp2Value());
                    }
                    else
                    {
                        propertyValueTF2.setText("");
                    }
                }
                deviceTypeComboBox2.setVisible(false);
            }
        }
    }    

	/**
	 * Lays out the tools tab on a four-column GridBagLayout: instructions, menu text, tool with
	 * Define, parameters, shortcut, table label with buttons sharing one cell, and the table,
	 * which takes all spare space.
	 */
	private JPanel _createToolsMenuPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
		JLabel instructionLabel    = new JLabel(rm.getString(USETHISTABTOOLS_KEY))
        {
            public void updateUI()
            {
                super.updateUI();
                setForeground(SystemColor.controlText);    
            }
        };
		JLabel menuTextLabel       = new JLabel(rm.getString(MENUTEXT_KEY));
		JLabel toolLabel           = new JLabel(rm.getString(TOOL_KEY));
		JLabel parametersLabel     = new JLabel(rm.getString(PARAMETERS_KEY));
		JLabel keystrokeLabel      = new JLabel(rm.getString(KEYSTROKE_KEY));
		JLabel tableLabel          = new JLabel(rm.getString(TOOLMENUITEMS_KEY));
      
        panel.add(instructionLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 0), 0, 0));
        panel.add(menuTextLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(menuTextTF2, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(toolLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(toolComboBox2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(defineButton2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        panel.add(parametersLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(parameterTF2, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(keystrokeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(keyStrokeComboBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      
		JPanel buttonPane = new JPanel(new GridLayout(1, 0, 5, 0));
		buttonPane.add(addButton2);
		buttonPane.add(changeButton2);
		buttonPane.add(removeButton2);
      
        panel.add(tableLabel, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(11, 0, 3, 0), 0, 0));
		panel.add(buttonPane, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 0, 0));
		panel.add(new _TableScrollPane(toolsTable), new GridBagConstraints(0, 7, 4, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

		return panel;
    }

	private void printDeviceApp(DeviceApp d)
    {
		Debug.println("MenuText = " + d.getMenuText());
		Debug.println("Prop1 Key = " + d.getProp1Key());
		Debug.println("Prop1 Vale = " + d.getProp1Value());
		Debug.println("Prop2 Key = " + d.getProp2Key());
		Debug.println("Prop2 Vale = " + d.getProp2Value());
		Debug.println("ToolName = " + d.getToolName());
		Debug.println("Parameters = " + d.getParameters());
	}

    /**
     * Only selectionChanged does work; the click callbacks are empty. Exactly one selected row is
     * copied into every device-tab control; any other selection clears selectedDevice but leaves
     * the fields as they were.
     */
    private class DeviceTableClickListener implements TableClickListener
    {
        public void singleClick(int row) { }
        public void doubleClick(int row) { }
        public void rightClick(int row, MouseEvent evt) { }
        public void mousePressed(int row) { }
        public void selectionChanged(int[] rows)
        {
            if (rows != null && rows.length == 1)
            {
                selectedDevice = (DeviceApp)deviceToolsTable.getRow(rows[0]);
                // Because the combo is editable, setSelectedItem shows the row's menu text even
                // when it is not one of MENU_NAMES.
                menuNamesComboBox.setSelectedItem(selectedDevice.getMenuText());                    
                toolComboBox1.setSelectedItem(selectedDevice.getToolName());
                // The radio buttons come from the stored IP flag; parameters appear only in
                // parameter mode, otherwise the field is cleared.
                ipAddressRB.setSelected(selectedDevice.isIPSelected());
                parameterRB.setSelected(!selectedDevice.isIPSelected());
                if (parameterRB.isSelected())
                {
                    parameterTF1.setText(selectedDevice.getParameters());
                }
                else
                {
                    parameterTF1.setText("");    
                }
                
                
                // The value field is enabled first; the no-key branch below disables it again.
                propertyValueTF1.setEnabled(true);
                propertyValueTF1.setRequestFocusEnabled(true);
                String prop1Key = selectedDevice.getProp1Key();
                if (prop1Key != null && prop1Key.length() > 0)
                {
                    // Selecting the label can fire PropertyMenuItem1Listener, which reads
                    // selectedDevice, already set above; the setText that follows writes the
                    // stored value either way.
                    propertyNamesComboBox1.setSelectedItem(PropertyNames.getPropertyLabel(prop1Key));
                    if (selectedDevice.getProp1Value() == null)
                    {
                        propertyValueTF1.setText("");    
                    }
                    else
                    {
                        propertyValueTF1.setText(selectedDevice.getProp1Value());
                    }
                    
                    // For a DeviceType condition the stored value is passed through
                    // PropertyNames.getPropertyLabel before it is selected in deviceTypeComboBox1.
                    if ("DeviceType".equals(prop1Key))
                    {
                        deviceTypeComboBox1.setSelectedItem(PropertyNames.getPropertyLabel(selectedDevice.getProp1Value()));    
                    }
                }
                else
                {
                    // A row without a first key shows the none label, disabled, matching what
                    // PropertyMenuItem1Listener does for that label.
                    propertyNamesComboBox1.setSelectedItem(PROP_NAME_NONE);
                    propertyValueTF1.setText(PROP_NAME_NONE);
                    propertyValueTF1.setEnabled(false);
                    propertyValueTF1.setRequestFocusEnabled(false);
                }
                
                String prop2Key = selectedDevice.getProp2Key();
                propertyValueTF2.setEnabled(true);
                // The second value is written before the key check and then set again in each
                // branch below, so it ends up the same as for the first condition.
                propertyValueTF2.setText(selectedDevice.getProp2Value());
                propertyValueTF2.setRequestFocusEnabled(true);
                if (prop2Key != null && prop2Key.length() > 0)
                {
                    propertyNamesComboBox2.setSelectedItem(PropertyNames.getPropertyLabel(prop2Key));
                    if (selectedDevice.getProp2Value() == null)
                    {
                        propertyValueTF2.setText("");
                    }
                    else
                    {
                        propertyValueTF2.setText(selectedDevice.getProp2Value());
                    }
                    
                    if ("DeviceType".equals(prop2Key))
                    {
                        deviceTypeComboBox2.setSelectedItem(PropertyNames.getPropertyLabel(selectedDevice.getProp2Value()));    
                    }
                }
                else
                {
                    propertyNamesComboBox2.setSelectedItem(PROP_NAME_NONE);
                    propertyValueTF2.setText(PROP_NAME_NONE);
                    propertyValueTF2.setEnabled(false);
                    propertyValueTF2.setRequestFocusEnabled(false);
                }
            }
            else
            {
                selectedDevice = null;    
            }
            // Runs whether or not a row is selected, so the match or all buttons and the property
            // enabling follow the new selection or its absence.
            setDeviceMatchButtons();
            _updateButtons();
        }
    }

    /**
     * Copies exactly one selected tools row into the tools-tab controls; any other selection
     * clears selectedTool and leaves the fields unchanged.
     */
    private class ToolsTableClickListener implements TableClickListener
    {
        public void singleClick(int row) { }
        public void doubleClick(int row) { }
        public void rightClick(int row, MouseEvent evt) { }
        public void mousePressed(int row) { }
        
        public void selectionChanged(int[] rows)
        {
            if (rows != null && rows.length == 1)
            {
                selectedTool = (ToolApp)toolsTable.getRow(rows[0]);
                menuTextTF2.setText(selectedTool.getMenuText());
                toolComboBox2.setSelectedItem(selectedTool.getToolName());
                parameterTF2.setText(selectedTool.getParameters());
                // DefaultComboBoxModel.setSelectedItem accepts any object, so the stored shortcut
                // becomes the selection even if the current model has dropped it; _updateButtons
                // then rebuilds the model around the selected row.
                _keyStrokeDataModel.setSelectedItem(selectedTool.getKeyStroke());
            }
            else
            {
                selectedTool = null;    
            }
            _updateButtons();
        }
    }

    /**
     * On switching tabs, re-reads the newly shown tab's selected row into selectedTool or
     * selectedDevice. _clearFields resets the controls of both tabs, so arriving at a tab with no
     * selected row also wipes unsaved edits on the other tab.
     */
    private class PaneChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            if (_inToolsMenuTab())
            {
                if (((JTable)toolsTable).getSelectedRow() != -1)
                {
                    selectedTool = (ToolApp)toolsTable.getRow(((JTable)toolsTable).getSelectedRow());
                    toolsTable.selectRow(selectedTool);
                }
                else
                {
                    _clearFields();
                }
                // Only the tools branch refreshes buttons here, which also rebuilds the shortcut
                // list for the selected tool.
                _updateButtons();
            }
            else if (((JTable)deviceToolsTable).getSelectedRow() != -1)
            {
                selectedDevice = (DeviceApp)deviceToolsTable.getRow(((JTable)deviceToolsTable).getSelectedRow());
                deviceToolsTable.selectRow(selectedDevice);
            }
            else
            {
                _clearFields();
            }
        }
    }

	/**
	 * Funnels document edits and combo or radio actions into _updateButtons; changedUpdate covers
	 * attribute changes as well as text.
	 */
	private class MenuTextFieldListener implements DocumentListener, ActionListener
    {
        public void changedUpdate(DocumentEvent evt)
        {
            _updateButtons();
        }
        
        public void removeUpdate(DocumentEvent evt)
        {
            _updateButtons();
        }
        
        public void insertUpdate(DocumentEvent evt)
        {
            _updateButtons();
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            _updateButtons();
        }
    }

    /**
     * Rebuilds both tool combos from the current toolPathsTable; their previous selections are
     * dropped, so callers that need a particular tool reselect it, as DefineButtonListener does.
     */
    public void resetValues()
    {
        _buildToolMenu(toolComboBox1);
        _buildToolMenu(toolComboBox2);
        
        repaint();
    }
    
	/**
	 * Tool names from every tool-path row go through a TreeSet, so each name appears once in
	 * natural String order; paths named B, A and B give the entries A and B.
	 */
	private void _buildToolMenu(JComboBox inComboBox)
    {
		inComboBox.removeAllItems();
		TreeSet menuNames = new TreeSet();
        for (int i = 0; i < toolPathsTable.getRowCount(); i++)
        {
            ToolPath toolPath = (ToolPath)toolPathsTable.getRow(i);
			menuNames.add( toolPath.getToolName() );
		}
		Iterator iter = menuNames.iterator();
		while ( iter.hasNext() )
        {
			String name = (String) iter.next();
			inComboBox.addItem(name);
		}
      
		// The combo box is only usable when at least one tool path is defined.
		inComboBox.setEnabled( toolPathsTable.getRowCount() > 0 );
	}
    
	/**
	 * Clears first, so rebuilding keeps the none label at index 0, the position setConditionsState
	 * and _clearFields depend on.
	 */
	private void _buildPropertyNamesMenu(JComboBox inComboBox)
    {
		inComboBox.removeAllItems();
		inComboBox.addItem(PROP_NAME_NONE);
		String[] commonNames = PropertyNames.getCommonTabNames();
		for (int i=0; i<commonNames.length; i++)
        {
			inComboBox.addItem(PropertyNames.getPropertyLabel(commonNames[i]));
		}
	}
    
    /**
     * Adds each supported device type string except the one DeviceTypes.getDeviceTypeString
     * returns for 2721. It appends without clearing the combo; the constructor calls it once per
     * combo.
     */
    private void _buildDeviceTypeMenu(JComboBox inComboBox)
    {
        String[] devTypes = DeviceTypes.getSupportedDeviceTypeStrings();
        String loopString = DeviceTypes.getDeviceTypeString(2721);
        for (int i = 0; i < devTypes.length; i++)
        {
            if (!devTypes[i].equals(loopString))
            {
                inComboBox.addItem(devTypes[i]);
            }
        }    
    }    
    
    /**
     * A device counts as conditioned when either key is non-empty and differs from the none label.
     * Example: keys empty and DeviceType select matchConditionsRB and enable the property
     * controls; two empty keys select allDevicesRB and disable them. Both keys of a selected
     * device are dereferenced, so they must be non-null.
     */
    private void setDeviceMatchButtons()
    {
        String key1, key2;
        
        if (selectedDevice == null)
        {
            key1 = "";
            key2 = "";
        }
        else
        {
            key1 = selectedDevice.getProp1Key();
            key2 = selectedDevice.getProp2Key();
        }    
        
        if ( (!key1.equals(PROP_NAME_NONE) && key1.length() > 0) ||
             (!key2.equals(PROP_NAME_NONE) && key2.length() > 0) )
        {
            matchConditionsRB.setSelected(true);
            allDevicesRB.setSelected(false);
            setConditionsState(true);
        }
        else
        {
            matchConditionsRB.setSelected(false);
            allDevicesRB.setSelected(true);
            setConditionsState(false);    
        }
    }

	/**
	 * Resets the controls of both tabs at once: menu text, both property conditions, tools,
	 * parameters, the shortcut back to NONEKEYSTRING and parameter mode. The tool combos are reset
	 * only when non-empty because setSelectedIndex(0) on an empty combo throws; the property
	 * combos always hold the none label.
	 */
	private void _clearFields()
    {
		menuNamesComboBox.setSelectedItem("");
      
		propertyNamesComboBox1.setSelectedIndex(0);
		propertyValueTF1.setText("");
        propertyNamesComboBox2.setSelectedIndex(0);
		propertyValueTF2.setText("");

		if (toolComboBox1.getItemCount() > 0)
        {
            toolComboBox1.setSelectedIndex(0);
        }
		parameterTF1.setText("");
      
		menuTextTF2.setText("");
		if (toolComboBox2.getItemCount() > 0)
        {
            toolComboBox2.setSelectedIndex(0);
        }
		parameterTF2.setText("");
		_keyStrokeDataModel.setSelectedItem(NONEKEYSTRING);
		ipAddressRB.setSelected(false);
		parameterRB.setSelected(true);
    }

	/**
	 * Returns the first tools row whose menu text equals the given text, or null; each row's menu
	 * text must be non-null.
	 */
	private ToolApp toolsTableContainsMenu(String menuName)
    {
		for (int i=0; i<toolsTable.getRowCount(); i++)
        {
			ToolApp row = (ToolApp) toolsTable.getRow(i);
            if (row.getMenuText().equals(menuName))
            {
                return row;
            }
        }
		return null;
	}

	private boolean toolsTableContainsTool(ToolApp aTool)
    {
		for (int i=0; i<toolsTable.getRowCount(); i++)
        {
			ToolApp row = (ToolApp) toolsTable.getRow(i);
			if (row.equals(aTool))
            {
				return true;
            }
		}
		return false;
	}
    
	private boolean deviceTableContainsDevice(DeviceApp aDeviceApp)
    {
		for (int i=0; i<deviceToolsTable.getRowCount(); i++)
        {
			DeviceApp row = (DeviceApp) deviceToolsTable.getRow(i);
			if (row.equals(aDeviceApp))
            {
				return true;
            }
		}
		return false;
	}
    
	private boolean deviceTableContainsMenu(String menuName)
    {
		for (int i=0; i<deviceToolsTable.getRowCount(); i++)
        {
			DeviceApp row = (DeviceApp) deviceToolsTable.getRow(i);
			if (row.getMenuText().equals(menuName))
            {
				return true;
            }
		}
		return false;
	}

	/**
	 * Shows an error box and returns false at the first rule broken: menu text must contain
	 * non-blank characters, and unless all devices is selected at least one condition must have a
	 * non-blank key and value. Example: key1 set with an empty value and key2 complete passes the
	 * either-or test but fails the first-condition check further down.
	 */
	private boolean validDevice(DeviceApp theDevice)
    {
		boolean valid = true;
		if (theDevice.getMenuText() == null || theDevice.getMenuText().trim().length() < 1)
        {
			String message = rm.getString(INVALIDMENUMSG_KEY);
			String sanStr = rm.getString(SANNAVIGATOR_KEY);
			JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
			return false;
        }
        
        if (!allDevicesRB.isSelected())
        {
            boolean entry1Valid = !(theDevice.getProp1Key() == null || theDevice.getProp1Key().trim().length() <= 0 || theDevice.getProp1Value() == null || theDevice.getProp1Value().trim().length() <= 0);
            boolean entry2Valid = !(theDevice.getProp2Key() == null || theDevice.getProp2Key().trim().length() <= 0 || theDevice.getProp2Value() == null || theDevice.getProp2Value().trim().length() <= 0);
            
            valid = entry1Valid || entry2Valid;
            if (!valid)
            {
                String message = rm.getString(INVALIDPROPERTYMSG_KEY);
                String sanStr = rm.getString(SANNAVIGATOR_KEY);
                JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // The first condition is checked on its own here: a key other than the none label
            // needs a non-empty value, even if the second condition is complete.
            if (!theDevice.getProp1Key().equals(PROP_NAME_NONE))
            {
                if (theDevice.getProp1Value().length() == 0)
                {
                    String message = rm.getString(INVALIDPROPERTYMSG_KEY);
                    String sanStr = rm.getString(SANNAVIGATOR_KEY);
                    JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
                    return false;
                                        
                }
                
            }
        }
        
		return valid;
	}

	/**
	 * Only the menu text is checked: any non-blank text passes. It is trimmed directly, so it must
	 * be non-null; _getCurrentToolApp reads it from a text field.
	 */
	private boolean validTool(ToolApp aToolApp)
    {
		if (aToolApp.getMenuText().trim().length() > 0) return true;
      
		String message = rm.getString(INVALIDMENUMSG_KEY);
		String sanStr = rm.getString(SANNAVIGATOR_KEY);
		JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Only Remove depends on state: it is enabled when the active tab's table has a selected row,
	 * while Add and Change stay enabled. The tools branch also rebuilds the shortcut choices.
	 * Before any tab exists the index is -1 and neither branch runs.
	 */
	private void _updateButtons()
    {
		if (_inDeviceMenuTab())
        {

			int selRow = ((JTable)deviceToolsTable).getSelectedRow();
			if (selRow != -1 && deviceToolsTable.getRowCount() > 0)
            {
				removeButton1.setEnabled(true);
						  
            }
            else
            {
              removeButton1.setEnabled(false);      
            }
            
			addButton1.setEnabled(true);
			changeButton1.setEnabled(true);
        }
        else if (_inToolsMenuTab())
        {
			int selRow = ((JTable)toolsTable).getSelectedRow();
			if ( selRow != -1 && toolsTable.getRowCount() > 0 )
            {
				removeButton2.setEnabled(true);
            }
            else
            {
                removeButton2.setEnabled(false);    
            }
			addButton2.setEnabled(true);
			changeButton2.setEnabled(true);
            _updateKeyStrokeMenu();
        }
	}
    
    /**
     * Nothing from the tables is written on Cancel; LauncherSettings.invalidateInstance is the
     * only action before returning true.
     */
    public boolean performCancelAction()
    {
        LauncherSettings.invalidateInstance();
		return true;
	}
    
	/**
	 * Each table's rows go into a new ArrayList before being handed to LauncherSettings, then save
	 * runs. Any exception from save becomes a warning over the parent frame, built from the
	 * exception message plus the not-writable text, and the method returns false.
	 */
	public boolean performOKAction()
    {
		// Fill "save" category tables and commit the save.
		LauncherSettings.setDevices( new ArrayList(deviceToolsTable.getRows()) );
		LauncherSettings.setTools( new ArrayList(toolsTable.getRows()) );
		LauncherSettings.setToolPaths( new ArrayList(toolPathsTable.getRows()) );
      
		boolean result = true;
		try
        {
            LauncherSettings.save();
		}
		catch (Exception exc)
        {
		  String sanStr = rm.getString(SANNAVIGATOR_KEY);
          String message = exc.getMessage() + " " + rm.getString(FILENOTWRITABLEMSG_KEY);
		  JOptionPane.showMessageDialog(parent, message, sanStr, JOptionPane.WARNING_MESSAGE);
		  result = false;
		}
        
        return result;
	}
    
	private boolean _inDeviceMenuTab()
    {
		// True only for index 0; see the tab order fixed in the constructor.
		return tabbedPane.getSelectedIndex() == 0;
	}
    
	private boolean _inToolsMenuTab()
    {
		return tabbedPane.getSelectedIndex() == 1;
	}

  	/**
  	 * Duplicate test used by Add and Change; what counts as a duplicate is decided entirely by
  	 * DeviceApp.equals.
  	 */
  	private boolean deviceAppExists(DeviceApp newDeviceApp)
    {
        for (int i=0; i<deviceToolsTable.getRowCount(); i++)
        {
            DeviceApp aDeviceApp = (DeviceApp) deviceToolsTable.getRow(i);
            if (aDeviceApp.equals(newDeviceApp))
            {
                return true;
            }
        }
        return false;
    }
    
  	/**
  	 * Tools counterpart of deviceAppExists, deciding duplicates by ToolApp.equals.
  	 */
  	private boolean toolAppExists(ToolApp newToolApp)
    {
        for (int i=0; i<toolsTable.getRowCount(); i++)
        {
            ToolApp aDeviceApp = (ToolApp) toolsTable.getRow(i);
            if (aDeviceApp.equals(newToolApp))
            {
                return true;
            }
        }
        return false;
    }

  	
    /**
     * NONEKEYSTRING is never taken. Otherwise true when any tools row, including the one being
     * edited, already uses the shortcut; adding with Shift-F5 while another row has Shift-F5
     * returns true. Each row's shortcut must be non-null.
     */
    private boolean keyStrokeAlreadyAssigned(String theKeyStroke) 
    {
        if (theKeyStroke.equals(NONEKEYSTRING))    return false;
        
        for (int i=0; i<toolsTable.getRowCount(); i++)
        {
            ToolApp aDeviceApp = (ToolApp) toolsTable.getRow(i);
            if (aDeviceApp.getKeyStroke().equals(theKeyStroke))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the inner listener classes the dialog as owner for their message boxes; a plain this
     * inside them would be the listener.
     */
    private Container getThisContainer()
    {
        return this;    
    }
    
    /**
     * Builds an entry from the active tab, validates it, refuses an equal row with a duplicate
     * message, and otherwise appends it, selects it, scrolls it into view and makes it the
     * selected entry. Tool entries whose shortcut another row already uses are refused before
     * adding.
     */
    private class AddButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (_inDeviceMenuTab())
            {
                DeviceApp newDeviceApp = _getCurrentDeviceApp();
                boolean isValid = validDevice(newDeviceApp);
                if (isValid == false)
                {
                    return;
                }
                // The else-if below evaluates deviceAppExists again on the same unchanged table,
                // so both calls agree.
                if (newDeviceApp != null && !deviceAppExists(newDeviceApp))
                {
                    deviceToolsTable.add(newDeviceApp);
                    deviceToolsTable.selectRow(newDeviceApp);
                    
                    Rectangle visRect = ((JTable)deviceToolsTable).getCellRect(((JTable)deviceToolsTable).getSelectedRow(), -1, true);
                    ((JComponent)deviceToolsTable).scrollRectToVisible(visRect);
                    
                    selectedDevice = newDeviceApp;
                }
                else if (newDeviceApp != null && deviceAppExists(newDeviceApp))
                {
                    String message = rm.getString(DUPLICATEENTRYMSG_KEY);
                    String sanStr = rm.getString(SANNAVIGATOR_KEY);
                    JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);    
                }
            }
            else if (_inToolsMenuTab())
            {
                ToolApp newToolApp = _getCurrentToolApp();
				boolean isValid = validTool(newToolApp);
				if (isValid == false) return;

          		if (newToolApp != null && !toolAppExists(newToolApp))
                {
  				  	// The shortcut clash is tested only for entries that are not duplicates; a
  				  	// duplicate gets the duplicate message instead.
  				  	if (keyStrokeAlreadyAssigned(newToolApp.getKeyStroke()))
                    {
                        getThisContainer();
                        String message = rm.getString(SAMEKEYSTROKEMSG_KEY);
                        String sanStr = rm.getString(SANNAVIGATOR_KEY);
                        JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
                        return;
				  	}
                    toolsTable.add(newToolApp);
                    toolsTable.selectRow(newToolApp);

                    Rectangle visRect = ((JTable)toolsTable).getCellRect(((JTable)toolsTable).getSelectedRow(), -1, true);
                    ((JComponent)toolsTable).scrollRectToVisible(visRect);
                    
                    selectedTool = newToolApp;
                }
                else if (newToolApp != null && toolAppExists(newToolApp))
                {
                    String message = rm.getString(DUPLICATEENTRYMSG_KEY);
                    String sanStr = rm.getString(SANNAVIGATOR_KEY);
                    JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);    
                }
            }
            // Reached after every outcome except the early returns, so Remove and the shortcut
            // list follow the new selection.
            _updateButtons();
         }
    }
   
    /**
     * Property combos hold labels, so getPropertyName maps each one back to a property name first.
     * Overrides then apply: DeviceType takes its value from the type combo, the none key empties
     * its value, IP mode empties the parameters, and all-devices mode blanks every key and value
     * last. Example: all devices with key1 DeviceType stores an empty key and value.
     */
    private DeviceApp _getCurrentDeviceApp()
    {
        String menuText = (String) menuNamesComboBox.getSelectedItem();
        String prop1Key = PropertyNames.getPropertyName((String) propertyNamesComboBox1.getSelectedItem());
        String prop1Value = propertyValueTF1.getText();
        if ("DeviceType".equals(prop1Key))
        {
            prop1Value = (String)deviceTypeComboBox1.getSelectedItem();
        }
        // prop1Key is dereferenced here, so getPropertyName must return non-null for every label
        // in the combo, the none label included.
        if (prop1Key.equals(PROP_NAME_NONE))
        {
            prop1Value = "";    
        }
        
        
        String prop2Key = PropertyNames.getPropertyName((String) propertyNamesComboBox2.getSelectedItem());
        String prop2Value = propertyValueTF2.getText();
        if (prop2Key.equals(PROP_NAME_NONE))
        {
            prop2Value = "";    
        }
        if ("DeviceType".equals(prop2Key))
        {
            prop2Value = (String)deviceTypeComboBox2.getSelectedItem();
        }
        String toolName = (String) toolComboBox1.getSelectedItem();
        // An empty tool combo gives a null selection, stored as an empty tool name.
        if ( toolName == null ) toolName = "";
        String parameters = parameterTF1.getText();
        // The IP choice is stored as the string true or false.
        String isIPSelectedStr = "" + ipAddressRB.isSelected();
        if (ipAddressRB.isSelected())
        {
            parameters = "";    
        }
        if (allDevicesRB.isSelected())
        {
            prop1Key = "";
            prop1Value = "";
            prop2Key = "";
            prop2Value = "";
        }
        

        return new DeviceApp(menuText, prop1Key, prop1Value, prop2Key, prop2Value, toolName, parameters, isIPSelectedStr);
    }
    
    /**
     * With a selected tools row, offers only shortcuts no other row uses: a fresh model from
     * _keyStrokes has each other row's non-empty, non-none shortcut removed. Example: rows with
     * Shift-F2, selected, and Shift-F5 keep Shift-F2 and drop Shift-F5. Without a selection the
     * list is kept and only the current choice is reapplied.
     */
    public void _updateKeyStrokeMenu()
    {
        // Read before the model swap, because a new DefaultComboBoxModel starts with its first
        // entry selected.
        Object current = _keyStrokeDataModel.getSelectedItem();
        int selRow = ((JTable)toolsTable).getSelectedRow();
        if (selRow != -1)
        {
            ToolApp selectedApp = (ToolApp)toolsTable.getRow(selRow);
            String selectedKey = selectedApp.getKeyStroke();
            DefaultComboBoxModel model = new DefaultComboBoxModel(_keyStrokes);
            for (int j = 0; j < toolsTable.getRowCount(); j++)
            {
                ToolApp theApp = (ToolApp)toolsTable.getRow(j);
                String ks = theApp.getKeyStroke();
                // Each row's shortcut must be non-null for the length test.
                if (ks.length() > 0 && j != selRow && !ks.equals(NONEKEYSTRING))
                {
                    model.removeElement(ks);
                }
            }
            // The field is swapped with the combo's model so _getCurrentToolApp and
            // KeyStrokeMenuListener read the model actually shown.
            this.keyStrokeComboBox.setModel(model);
	        _keyStrokeDataModel = model;
            // selectedKey is still in the model because the loop skipped the selected row.
            // The shortcut chosen so far is kept when still offered, else the row's stored one.
            model.setSelectedItem(model.getIndexOf(current) != -1 ? current : selectedKey);
        }
        else
        {
            // Falls back to the first entry, which is NONEKEYSTRING in every model built here,
            // when nothing is selected.
            Object keep = (current != null) ? current : _keyStrokeDataModel.getElementAt(0);
            _keyStrokeDataModel.setSelectedItem(keep);
            keyStrokeComboBox.setSelectedItem(keep);
        }
    }
    
    /**
     * Reads the tools-tab controls into a new ToolApp; the shortcut comes from the installed
     * model, and an empty tool combo gives an empty tool name.
     */
    private ToolApp _getCurrentToolApp()
    {
        String menuText = menuTextTF2.getText();
        String toolName = (String) toolComboBox2.getSelectedItem();
        if ( toolName == null ) toolName = "";
        String parameters = parameterTF2.getText();
        String keyStroke = (String) _keyStrokeDataModel.getSelectedItem();
        return new ToolApp(menuText, toolName, parameters, keyStroke);
    }
    
    /**
     * Builds and validates the entry as Add does and refuses one equal to an existing row.
     * Otherwise the selected row object is overwritten in place through replaceDeviceValues or
     * replaceToolValues, or, with nothing selected, the entry is appended as Add would.
     */
    private class ChangeButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (_inDeviceMenuTab())
            {
                DeviceApp newDeviceApp = _getCurrentDeviceApp();
                boolean isValid = validDevice(newDeviceApp);
                if (isValid == false) return;

                if (newDeviceApp != null && !deviceAppExists(newDeviceApp))
                {
                    if (selectedDevice != null)
                    {
                        selectedDevice.replaceDeviceValues(newDeviceApp);    
                    }
                    else
                    {
                        deviceToolsTable.add(newDeviceApp);
                        selectedDevice = newDeviceApp;      
                    }
                    // Re-selects the changed or appended row so the table selection matches
                    // selectedDevice.
                    deviceToolsTable.selectRow(selectedDevice);
                }
                else if (newDeviceApp != null && deviceAppExists(newDeviceApp))
                {
                    String message = rm.getString(DUPLICATEENTRYMSG_KEY);
                    String sanStr = rm.getString(SANNAVIGATOR_KEY);
                    JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE); 
                }
                _updateButtons();
            }
            else if (_inToolsMenuTab())
            {
                ToolApp newToolApp = _getCurrentToolApp();
				boolean isValid = validTool(newToolApp);
				if (isValid == false) return;
          		if (newToolApp != null && !toolAppExists(newToolApp))
                {
                    if (selectedTool != null)
                    {
                        selectedTool.replaceToolValues(newToolApp);    
                    }
                    else
                    {
                        // Only the append path tests for a shortcut clash; the in-place path
                        // relies on _updateKeyStrokeMenu having left other rows' shortcuts out of
                        // the choices.
                        if (keyStrokeAlreadyAssigned(newToolApp.getKeyStroke()))
                        {
                            String message = rm.getString(SAMEKEYSTROKEMSG_KEY);
                            String sanStr = rm.getString(SANNAVIGATOR_KEY);
                            JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        toolsTable.add(newToolApp);
                        selectedTool = newToolApp;    
                    }
                    toolsTable.selectRow(selectedTool);
                }
                else if (newToolApp != null  && toolAppExists(newToolApp))
                {
                    String message = rm.getString(DUPLICATEENTRYMSG_KEY);
                    String sanStr = rm.getString(SANNAVIGATOR_KEY);
                    JOptionPane.showMessageDialog(getThisContainer(), message, sanStr, JOptionPane.ERROR_MESSAGE); 
                }
                _updateButtons();
            }
        }
    }
   
    
    /**
     * Removes the selected row, then selects the row above it, clamped to row 0. Deleting row 3 of
     * 5 selects row 2 of the remaining 4; deleting row 0 or 1 selects row 0, and with no selection
     * the index -1 also becomes 0. An emptied table clears both tabs' fields.
     */
    private class RemoveButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (_inDeviceMenuTab())
            {
              int selRow = ((JTable)deviceToolsTable).getSelectedRow();
              deviceToolsTable.removeSelected();
              selRow--;
              if (selRow <= 0)
              {
                  selRow = 0;    
              }
              
              if (deviceToolsTable.getRowCount() > 0)
              {
                  deviceToolsTable.selectRow(deviceToolsTable.getRow(selRow));
                  selectedDevice = (DeviceApp)deviceToolsTable.getRow(selRow);
              }
              else
              {
                  selectedDevice = null;
                  _clearFields();
                  // With no device left the property controls are disabled, as for all devices.
                  setConditionsState(false);
              }
				_updateButtons();
            }
            else if (_inToolsMenuTab())
            {
              int selRow = ((JTable)toolsTable).getSelectedRow();
              toolsTable.removeSelected();
              selRow--;
              if (selRow <= 0)
              {
                  selRow = 0;    
              }
              if (toolsTable.getRowCount() > 0)
              {
                  toolsTable.selectRow(toolsTable.getRow(selRow));
                  selectedTool = (ToolApp)toolsTable.getRow(selRow);
              }
              else
              {
                  selectedTool = null;
                  _clearFields();    
              }
				_updateButtons();
            }
        }
    }
    
    /**
     * Returns the active tab's tool selection, which is null when that combo is empty.
     */
    private String getSelectedToolName()
    {
        if (_inDeviceMenuTab())
        {
            return (String) toolComboBox1.getSelectedItem();
        }
        else
        {
            return (String) toolComboBox2.getSelectedItem();    
        }
    }
    
    /**
     * Enables or disables both property combos. A value field is enabled only when its combo is
     * past index 0, the none label, so with setState true and combo1 on none, value field 1 stays
     * disabled.
     */
    private void setConditionsState(boolean setState)
    {
        propertyNamesComboBox1.setEnabled(setState);
        propertyNamesComboBox2.setEnabled(setState);
        if (propertyNamesComboBox1.getSelectedIndex() == 0)
        {
            propertyValueTF1.setEnabled(false);
            propertyValueTF1.setRequestFocusEnabled(false);
        }
        else
        {
            propertyValueTF1.setEnabled(setState);
            propertyValueTF1.setRequestFocusEnabled(setState);
        }
        if (propertyNamesComboBox2.getSelectedIndex() == 0)
        {
            propertyValueTF2.setEnabled(false);
            propertyValueTF2.setRequestFocusEnabled(false);
        }
        else
        {
            propertyValueTF2.setEnabled(setState);
            propertyValueTF2.setRequestFocusEnabled(setState);
        }
    }

    
    
    /**
     * Opens DefineToolsDialog with the three tables and an editable table of the tool-path rows.
     * When getStatus returns 1, that table becomes toolPathsTable; either way both tool combos are
     * rebuilt, then the active tab's tool combo is put back on the selected row's tool, or the
     * first row is selected, or the fields are cleared.
     */
    class DefineButtonListener implements ActionListener 
    {
        private DefineButtonListener()
        {
        }

        public void actionPerformed(ActionEvent evt)
        {
        	// (1) Build a temp toolsTable to pass in.
            ArrayList tempToolsPath = new ArrayList(toolPathsTable.getRows());
            // Columns are sized from sample strings and compacted to five rows, like the tables
            // built in the constructor.
            ListTable tempToolPathsTable = new _Table(ToolPath.getColumnNames(), tempToolsPath)
            {
                {
                    setColumnWidth(0, "Internet Explorer");
                    setColumnWidth(1, "C:\\Program Files\\SM8\\client\\smstart.exe");
                    setColumnWidth(2, "C:\\Program Files\\SM8\\client");
                    compact(5);
                }
            };
						      
			// (2) Remember any selected tool in the combobox.
			String selectedToolName = getSelectedToolName();
			
			// (3) Create new tool dialog with temp table to change.
			DefineToolsDialog theDialog = new DefineToolsDialog( parent, deviceToolsTable, toolsTable
				, toolPathsTable, tempToolPathsTable, selectedToolName );
			
			// (4) If Ok was hit, replace the current tools table with temp table, else ignore changes.
			theDialog.setVisible(true);
			if (theDialog.getStatus() == 1)
            {
				toolPathsTable = tempToolPathsTable;
            }
				
			// Runs whatever the status, so the combos are rebuilt and lose their selection, which
			// the code below restores from the table.
			resetValues();
			
            if (_inDeviceMenuTab())
            {
			    int selRow = ((JTable)deviceToolsTable).getSelectedRow();
                if (selRow != -1)
                {
                    DeviceApp app = (DeviceApp)deviceToolsTable.getRow(selRow);
                    // toolComboBox1 is not editable, so if the row's tool is no longer listed,
                    // setSelectedItem leaves the rebuilt combo's selection as it is.
                    toolComboBox1.setSelectedItem(app.getToolName());    
                }
                else if (deviceToolsTable.getRowCount() > 0)
                {
                    selectedDevice = (DeviceApp)deviceToolsTable.getRow(0);
                    deviceToolsTable.selectRow(selectedDevice);
                    _updateButtons();
                }
                else
                {
                    selectedDevice = null;
                    _clearFields();    
                }
				
			}
			else	// ToolsMenuTab
            {
				int selRow = ((JTable)toolsTable).getSelectedRow();
                if (selRow != -1)
                {
                    ToolApp app = (ToolApp)toolsTable.getRow(selRow);
                    // Same restore on the tools tab; a tool name that has disappeared leaves the
                    // current selection in place.
                    toolComboBox2.setSelectedItem(app.getToolName());    
                }
                else if (toolsTable.getRowCount() > 0)
                {
                    selectedTool = (ToolApp)toolsTable.getRow(0);
                    toolsTable.selectRow(selectedTool);
                    _updateButtons();
                }
                else
                {
                    selectedTool = null;
                    _clearFields();    
                }

              
			}
        }
    }
   
    /**
     * Copies the combo's pick into _keyStrokeDataModel. When a tools row has the same menu text as
     * the text field and a different shortcut, the Change button is enabled.
     */
    private class KeyStrokeMenuListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            String selKey = (String)keyStrokeComboBox.getSelectedItem();
            if (selKey != null)
            {
                _keyStrokeDataModel.setSelectedItem(selKey);
                boolean keyStrokeChanged = false;
                ToolApp toolApp = toolsTableContainsMenu(menuTextTF2.getText());
              
                if (toolApp != null)
                {
                    keyStrokeChanged = !((String)_keyStrokeDataModel.getSelectedItem()).equals(toolApp.getKeyStroke());
                  
                    if (keyStrokeChanged)
                    {
                      changeButton2.setEnabled(true);
                    }
                }
            }
        }
    }    

	/**
	 * Left empty; data moves between controls and entries through the selection listeners and the
	 * _getCurrent methods instead.
	 */
	protected void ddxDataToControls() {}

	protected void ddxControlsToData()
    {}
        
	// Read-only table whose cells are shown as strings.
	static class _Table extends ListTable
    {
		
		// Read-only table model with string columns.
		private static class _TableModel extends ListTableModel
        {
			/**
			 * Loaded on first use by getColumnClass and shared by every model, so each column
			 * reports String.
			 */
			static Class stringClass;
			
			_TableModel(String[] columnNames, List list)
            {
				super(columnNames, list);
			}
			
			/**
			 * Cells never accept edits; rows change only through the tab buttons and
			 * DefineToolsDialog.
			 */
			public boolean isCellEditable(int rowIndex, int columnIndex)
            {
				return false;
			}
			
			public Class getColumnClass(int columnIndex)
            {
				return stringClass == null 
                    ? stringClass = classForName("java.lang.String") 
                    : stringClass;
			}
			
			/**
			 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so
			 * getColumnClass needs no throws clause.
			 */
			static Class classForName(String className)
            {
				try
                {
					return Class.forName(className);
				}
				catch (ClassNotFoundException e)
                {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
		}
        
        _Table(String[] columnNames, List list)
        {
            super(new _TableModel(columnNames, list));
        }
        
        /**
         * The preferred viewport becomes the current total column width by numRows row heights;
         * rows 16 pixels high and numRows 5 give 80 pixels. It reads the widths at call time, so
         * it must follow the setColumnWidth calls.
         */
        void compact(int numRows)
        {
            Dimension d = getPreferredScrollableViewportSize();
            int rowHeight = getRowHeight();
            d = new Dimension(getColumnModel().getTotalColumnWidth(),
                rowHeight * numRows);
                setPreferredScrollableViewportSize(d); 
        }
        
        /**
         * Width is the larger of the header renderer's preferred width plus 2 and the cell
         * renderer's preferred width for the sample value plus 1; a header of 60 and a sample of
         * 85 give 86. Row -1 is passed because no real row is rendered.
         */
        void setColumnWidth(int columnIndex, Object sampleValue)
        {
            Component columnHeaderRenderer = getTableHeader().getDefaultRenderer()
                .getTableCellRendererComponent(this, getColumnName(columnIndex), false, false, -1, columnIndex);
            Component columnCellRenderer = getCellRenderer(-1, columnIndex)
                .getTableCellRendererComponent(this, sampleValue, false, false, -1, columnIndex);
            
            int width = Math.max(
                columnHeaderRenderer.getPreferredSize().width + 2,
                columnCellRenderer.getPreferredSize().width + 1);
            getColumnModel().getColumn(columnIndex).setWidth(width);
            getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
        }
	}
  
	/**
	 * Scroll pane whose viewport takes the table background, so the empty area below a short table
	 * looks like part of the table.
	 */
	private static class _TableScrollPane extends JScrollPane
	{
		public _TableScrollPane(Component view)
		{
			super(view);
		}
	    
		public void updateUI()
		{
			super.updateUI();
			// Set in updateUI so the colour is reapplied after look-and-feel changes; copying it
			// into a plain Color means it is not a UIResource, which look-and-feel installs treat
			// as replaceable.
			getViewport().setBackground(new Color(UIManager.getColor("Table.background").getRGB()));
		}
	}  
}
