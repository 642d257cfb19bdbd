/*
 * Swing dialog for editing remote access settings: an enable checkbox, a spinner for the maximum
 * number of remote sessions, three grouped radio buttons (all clients, only listed clients, all
 * except listed clients) and a table of access-list rows. setRemoteAccessInfo copies a
 * RemoteAccessInfo into these controls, and getRemoteAccessInfo builds a new one from them by
 * turning each table row back into its AccessElement. The constructor runs jbInit, which lays out
 * the panel and replaces the initial table with one backed by the nested model, so every later
 * table call works on that replacement. Listeners on the checkbox, the radios and the table
 * selection call _setButtonEnableState or setTableState to enable or disable the buttons, spinner,
 * radios and table.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.SquareLayout;
import com.braderex.common.gui.component.SpinnerField;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanutil.IPAddress;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulCheckBox;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulRadioButton;
import com.braderex.newclient.session.ISession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

public class RemoteAccessView extends XulDialog
        implements IRemoteAccessView, RemoteAccessViewKeys {
    
    private ISession                  _session             = null;
    private RemoteAccessInfo          _remoteAccessInfo    = null;
    private JButton                   _addButton           = new XulButton(BUTTON_ADD);
    private JButton                   _removeButton        = new XulButton(BUTTON_REMOVE);
    private JCheckBox                 _enableRemoteAccessCB =
            new XulCheckBox("enableRemoteAccess.control");
    private XulLabel         _maxAllowedLabel     = new XulLabel(MAXALLOWED_KEY);
    private XulLabel         _allowLabel          = new XulLabel(ALLOW_KEY);
    private JRadioButton              _accessAllRadio = new XulRadioButton(RADIO_ACCESS_ALL);
    private JRadioButton              _accessOnlyRadio = new XulRadioButton(RADIO_ACCESS_ONLY);
    private JRadioButton              _accessExceptRadio = new XulRadioButton(
                                                                             RADIO_ACCESS_EXCEPT);

    /**
     * Minimum column widths, one entry per table column, passed to setColumnSizes together with
     * the preferred and maximum arrays.
     */
    private int[]                     _MIN_WIDTHS    = { 150, 150 };

    private int[]                     _PREF_WIDTHS   = { 150, 150 };

    private int[]                     _MAX_WIDTHS    = null;

    /**
     * Preferred height in pixels of both the scroll pane and the table, paired with _TABLE_WIDTH
     * to give 300 by 200.
     */
    private static final int          _TABLE_HEIGHT  = 200;

    private static final int          _TABLE_WIDTH   = 300;

    /**
     * This first table is replaced in _getTablePane during construction, so every method below
     * reads and writes the replacement, not this instance.
     */
    private ListTable                 _remoteAccessTable = new ListTable();

    private List                      _accessControlList = null;

    private List                      _ipAddressList = null;


    /**
     * Set by removeIPAddress when a removal fails and returned by getErrorMessage; nothing in this
     * class clears it.
     */
    String                            _errorMessage  = null;

    private List                      _currentSessionsList = null;

    // spinner for the maximum number of remote clients
    private SpinnerField              _maxClientsField = new SpinnerField(0, 99);

    int                               maxClientLimit = 0;
    
    /**
     * @fn RemoteAccessView
     * 
     * Default Constructor
     * @param owner the frame dialog has to be centered on
     * @param title of dialog
     */
    public RemoteAccessView(Frame owner, String title) {
        // Layout failures in jbInit are printed and swallowed, so the dialog is still constructed,
        // possibly without its controls.
        super(owner, title);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fn addRow
     * 
     * Adds an element to the accessList
     * 
     * @param row
     */
    public void addRow(Object row) {
        // Readers of the table cast every row to RemoteAccessRow, so rows added here must be of
        // that type.
        _remoteAccessTable.add(row);
    }

    /**
     * @fn removeSelectedRows
     * 
     * Removes the selected elements from the accessList
     */
    public void removeSelectedRows() {
        // Removes every selected row at once; with no selection the selected list passed in is
        // whatever getSelected returns for an empty selection.
        _remoteAccessTable.remove(_remoteAccessTable.getSelected());
    }

    /**
	 * @fn getRemoteAccessInfo
	 * 
	 * Returns a filled out RemoteAccessInfo object
	 * 
	 * @return RemoteAccessInfo object
	 */
	public RemoteAccessInfo getRemoteAccessInfo() {
    	
    	// Collects the AccessElement of every row, selected or not, so an empty table gives an
    	// empty list here rather than the null that getAccessControlList returns.
    	List accessList = new ArrayList();
    	List l = _remoteAccessTable.getActualRows();
    	Iterator iter = l.iterator();
    	while (iter.hasNext()) {
    		RemoteAccessRow row = (RemoteAccessRow)iter.next();
    		RemoteAccessInfo.AccessElement ae = row.getAccessElement();
    		accessList.add(ae);
    	}
    	
    	// There is no flag for the Except radio: with All and Only both false, the receiver can
    	// infer that the list names excluded clients.
    	RemoteAccessInfo info = new RemoteAccessInfo(_enableRemoteAccessCB.isSelected(), _accessAllRadio.isSelected(), _accessOnlyRadio.isSelected(), getMaxRemoteSessions(), accessList);
    	return info;
    }

    /**
	 * @fn setRemoteAccessInfo
	 * 
	 * Sets the values of the dialog controls
	 * 
	 * @param remoteAccessInfo
	 */
	public void setRemoteAccessInfo(RemoteAccessInfo remoteAccessInfo) {
		if (remoteAccessInfo == null) return;
		
        // Rows are appended to whatever the table already holds; the table is not cleared first.
        Iterator iter = remoteAccessInfo.getAccessControlList().iterator();
        while (iter.hasNext()) {
	        RemoteAccessInfo.AccessElement ae = (RemoteAccessInfo.AccessElement) iter.next();
	        RemoteAccessRow row = new RemoteAccessRow(ae);
	        _remoteAccessTable.add(row);
        }
        
        // Selecting first and then calling doClick when sessions are disallowed unticks the box
        // through a real click, which fires the action listener and so runs _setButtonEnableState
        // to disable the dependent controls; setSelected alone fires no action event.
        _enableRemoteAccessCB.setSelected(true);
        if (!remoteAccessInfo.isAllowRemoteSessions()) 
            _enableRemoteAccessCB.doClick();
        
        _maxClientsField.setValue(remoteAccessInfo.getMaxRemoteSessions());
        // Inside a ButtonGroup, passing false leaves All selected; selecting Only or Except on the
        // next lines is what moves the selection off All.
        _accessAllRadio.setSelected(remoteAccessInfo.isAllowAnyRemoteClient());
        if (!remoteAccessInfo.isAllowAnyRemoteClient()) {
            _accessOnlyRadio.setSelected(remoteAccessInfo.isAccessListAllow());
            _accessExceptRadio.setSelected(!remoteAccessInfo.isAccessListAllow());
        }
                
    }

    public void addKillActionListener(ActionListener listener) {
    }

    /**
     * Returns the AccessElements of the selected rows only, in selection order, and an empty list
     * when nothing is selected.
     */
    public List getSelectedAccessList() {
        List rows = _remoteAccessTable.getSelected();
        List selectedAccessList = new ArrayList();

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            RemoteAccessRow row = (RemoteAccessRow)iter.next();
            selectedAccessList.add(row.getAccessElement());
        }

        return selectedAccessList;
    }

    /**
     * @fn getAccessControlList
     * 
     * returns a list of AccessElements
     * 
     * @return List list of AccessElements, or null if the table is empty
     */
    public List getAccessControlList() {
        List rows = _remoteAccessTable.getActualRows();
        List accessControlList = new ArrayList();

        Iterator iter = rows.iterator();
        // An empty table returns null, not an empty list, so callers must check for null before
        // iterating.
        if (rows.size() <= 0)
            return null;

        while (iter.hasNext()) {
            RemoteAccessRow row = (RemoteAccessRow)iter.next();

            accessControlList.add(row.getAccessElement());
        }

        return accessControlList;
    }

    /**
     * @fn addIPAddress
     * 
     * Adds an IP address to the IPAddressList
     * 
     * @param newIPAddress
     */
    public void addIPAddress(IPAddress newIPAddress) {
        JPanel pan = _getNetworkPanel();

        try {
            // A null address is ignored, and any exception thrown while building the row or
            // recording the address is swallowed, so a failed add leaves no error message.
            if (newIPAddress != null) {
                // the table holds rows of the access list's own address type; the view doesn't
                // know who adds the address
                _remoteAccessTable.add(new RemoteAccessRow(new RemoteAccessInfo.AccessElement(
                    new com.braderex.common.coremodel.IPAddress(newIPAddress.toString()), null)));
                _accessControlList.add(newIPAddress);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * @fn removeIPAddress
     * 
     * Removes the selected IP addresses from the list
     * 
     * @param rows the selected indexes in the table
     * 
     * @return boolean
     */
    public boolean removeIPAddress(int[] rows) {
        // Returns false with only a debug message when the address list field is null, before any
        // row is looked at.
        if (_accessControlList == null) {
            Debug.println("No IPAddresses in List");
            return false;
        }

        // Stops at the first index that fails, sets _errorMessage to the localized
        // FAILED_REMOTE_REMOVEIP text and returns false; rows removed before that point stay
        // removed.
        for (int i = 0; i < rows.length; i++) {
            try {
                RemoteAccessInfo.AccessElement remoteAccessInfo =
                        (RemoteAccessInfo.AccessElement)_remoteAccessTable.getRow(rows[i]);

                _remoteAccessTable.remove(remoteAccessInfo);
            } catch (Exception ex) {
                Debug.println("Error occurred while trying to remove ip from access " + ex);
                _errorMessage = getString(FAILED_REMOTE_REMOVEIP);
                return false;
            }
        }
        return true;
    }

    public void setTableData(List accessControlList) {
        // Hands the whole list to the table in one add call rather than adding the rows one by
        // one.
        _remoteAccessTable.add(accessControlList);
    }

    /**
	 * @fn isAllowRemoteSessions
	 * 
	 * Returns true if AllowRemoteSessions is selected
	 * 
	 * @return boolean
	 */
	public boolean isAllowRemoteSessions() {
		
		return _enableRemoteAccessCB.isSelected();
		
	}

    /**
	 * @fn setAllowRemoteSessions
	 * 
	 * Sets the AllowRemoteAccess Checkbox
	 * 
	 * @param enabled
	 */
	public void setAllowRemoteSessions(boolean enabled) {
		
        // setSelected fires no action event, so the checkbox listener does not run and the enable
        // state is refreshed directly on the next line.
        _enableRemoteAccessCB.setSelected(enabled);
        _setButtonEnableState();
    }

	public boolean isAllowAnyRemoteClient() {
		return _accessAllRadio.isSelected();
	}
	
	/**
	 * Like setRemoteAccessInfo, passing false here leaves All selected, because the button group
	 * ignores deselection.
	 */
	public void setAllowAnyRemoteSessions(boolean allowAnyRemoteClient) {
		_accessAllRadio.setSelected(allowAnyRemoteClient);	
	}
	
	public boolean isAccessListAllow() {
		return _accessOnlyRadio.isSelected();
	}
	
	/**
	 * true selects Only and false selects Except; either one deselects All through the button
	 * group.
	 */
	public void setAccessListAllow(boolean accessOnlyExceptInd) {
		if (accessOnlyExceptInd)
			_accessOnlyRadio.setSelected(true);
		else
			_accessExceptRadio.setSelected(true);
	}

    /**
	 * @fn getMaxRemoteSessions
	 * 
	 * Returns the MaxRemoteSessions
	 * 
	 * @return int the max sessions
	 */
	public int getMaxRemoteSessions() {

		// The value stays within the spinner's bounds: created as 0 to 99, with the minimum raised
		// to 1 in jbInit.
		return _maxClientsField.getValue();

	}

    /**
	 * @fn setMaxRemoteSessions
	 * 
	 * Sets the MaxRemoteSessions
	 * 
	 * @param value the max sessions
	 */
	public void setMaxRemoteSessions(int value) {

		// Sets the upper bound to value before the value itself, so the spinner ends at its new
		// maximum; for example 10 leaves a range of 1 to 10 with 10 shown. Any exception is only
		// logged.
		try {
			_maxClientsField.setEnabled(true);
			_maxClientsField.setMaximumValue(value);
			_maxClientsField.setValue(value);
			
		} catch (Exception ex) {
			Debug
					.println("exception within setMaxRemoteSessions "
							+ ex);
		}
	}
    /**
	 * @fn getRemoteAccessTableModel
	 * 
	 * Returns the RemoteAccessTableModel
	 * 
	 * @return ListTableModel
	 */
	public ListTableModel getRemoteAccessTableModel() {

		return _remoteAccessTable.getListTableModel();
	}

    private void jbInit() throws Exception {
        // Inset sizes in pixels for the GridBag constraints; sidegap stays 0, so the label and
        // table rows have no side inset.
        int sidegap = 0;

        final int bottomgap = 12;

        final int topgap = 11;
        final int gap = 5;

        JPanel pan = new JPanel(new GridBagLayout());

        GUIUtil.constrain(pan, _enableRemoteAccessCB, 0, 0, 2, 1, GridBagConstraints.VERTICAL,
                          GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
        // Remote access starts enabled, with 25 sessions and All selected, until
        // setRemoteAccessInfo or the setters change it.
        _enableRemoteAccessCB.setSelected(true);

        GUIUtil.constrain(pan, _maxAllowedLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
                          GridBagConstraints.WEST, 0, 0, gap, 0, 0, gap);
        _maxClientsField.setValue(25);
        GUIUtil.constrain(pan, _maxClientsField, 1, 1, 1, 1, GridBagConstraints.NONE,
                          GridBagConstraints.WEST, 0, 0, gap, gap, 0, 0);
        // Raises the spinner's lower bound from 0 to 1, so the value read back by
        // getMaxRemoteSessions is at least 1.
        _maxClientsField.setMinimumValue(1);

        GUIUtil.constrain(pan, _allowLabel, 0, 2, 3, 1, GridBagConstraints.VERTICAL,
                          GridBagConstraints.WEST, 0, 0, topgap, sidegap, 0, 0);
        
        // The group makes the three radios mutually exclusive, which getRemoteAccessInfo relies on
        // when it reports only the All and Only states.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_accessAllRadio); bg.add(_accessOnlyRadio); bg.add(_accessExceptRadio);
        

        GUIUtil.constrain(pan, _accessAllRadio, 0, 5, 2, 1, GridBagConstraints.BOTH,
                          GridBagConstraints.WEST, 1d, 0, 0, gap, 0, 0);
        _accessAllRadio.setSelected(true);
        GUIUtil.constrain(pan, _accessOnlyRadio, 0, 6, 2, 1, GridBagConstraints.BOTH,
                          GridBagConstraints.WEST, 1d, 0, 0, gap, 0, 0);
        GUIUtil.constrain(pan, _accessExceptRadio, 0, 7, 2, 1, GridBagConstraints.BOTH,
                          GridBagConstraints.WEST, 1d, 0, 0, gap, gap, 0);
        
        // _getTablePane also replaces _remoteAccessTable and attaches its selection listener, so
        // it must run before any code reads the table.
        GUIUtil.constrain(pan, _getTablePane(),
                0, 8, // Position
                2, 1, // Size
                GridBagConstraints.BOTH, GridBagConstraints.NORTH, 1, 1, gap, sidegap,
                bottomgap, 0); // insets

        GUIUtil.constrain(pan, _getButtonPanel(),
                2, 8, // Position
                1, 1, // Size
                GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, gap, gap,
                bottomgap, 0); // insets

		// Ticking or unticking the checkbox re-evaluates which controls are enabled.
		_enableRemoteAccessCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				_setButtonEnableState();
			}
		});

		// Each radio change runs setTableState, which enables the table and the Add button only
		// when a list-based mode is chosen.
		_accessAllRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setTableState();
			}
		});
        _accessOnlyRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                setTableState();
            }
        });
        _accessExceptRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                setTableState();
            }
        });

		// The GridBag panel becomes the dialog body, and pack sizes the dialog to it, including
		// the 300 by 200 table.
		setClientContent(pan);

		this.pack();
	}


    private JScrollPane _getTablePane() {

        // Builds the replacement table on a _RemoteAccessTableModel with RemoteAccessRow's column
        // names, then applies the preferred, minimum and maximum width arrays.
        _remoteAccessTable =
                new ListTable(new _RemoteAccessTableModel(this, RemoteAccessRow.COLUMN_NAMES),
                              RemoteAccessRow.COLUMN_NAMES, null);
        ((ConnexTable)_remoteAccessTable).setColumnSizes(_PREF_WIDTHS, _MIN_WIDTHS, _MAX_WIDTHS);
        JScrollPane sp = new JScrollPane(_remoteAccessTable);
        _remoteAccessTable.setScrollPane(sp);

        sp.setPreferredSize(new Dimension(_TABLE_WIDTH, _TABLE_HEIGHT));
        ((JComponent)_remoteAccessTable).setPreferredSize(new Dimension(_TABLE_WIDTH, _TABLE_HEIGHT));
        sp.getViewport().setBackground(Color.white);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Each selection change re-runs _setButtonEnableState, so Remove follows whether any row
		// is selected.
		_remoteAccessTable.getSelectionModel().addListSelectionListener(new
		 ListSelectionListener() {
			 public void valueChanged(ListSelectionEvent ev) {
				 _setButtonEnableState();
			 }
		 });

        return sp;
    }

	/**
	 * @fn _setButtonEnableState
	 * 
	 * Sets the enable state of the controls based on the enable checkbox,
	 * and of RemoveButton based on the selected rows
	 */
	private void _setButtonEnableState() {
		// With the box ticked and two rows selected, everything is enabled, including Remove; with
		// the box unticked, all dependent controls are disabled whatever the selection.
		List items = this._remoteAccessTable.getSelected();
		if (_enableRemoteAccessCB.isSelected()) {
			
			_maxClientsField.setEnabled(true);
			_addButton.setEnabled(true);
			_accessAllRadio.setEnabled(true);
            _accessExceptRadio.setEnabled(true);
            _accessOnlyRadio.setEnabled(true);
			_removeButton.setEnabled(items.size() > 0);
		} else  {
			_maxClientsField.setEnabled(false);
			_addButton.setEnabled(false);
			_accessAllRadio.setEnabled(false);
            _accessExceptRadio.setEnabled(false);
            _accessOnlyRadio.setEnabled(false);
			_removeButton.setEnabled(false);
		} 
	}

    /**
     * @fn setTableState
     * 
     * Sets the enable state of remote access table based on access all radio bt
     */
    public void setTableState() {
        // Uses all rows, not the selection, so with three rows and none selected Remove is enabled
        // here although _setButtonEnableState would disable it; whichever of the two ran last
        // decides.
        List items = this._remoteAccessTable.getActualRows();
        if (_accessAllRadio.isSelected()) {
            ((ConnexTable)_remoteAccessTable).setEnabled(false);
            _addButton.setEnabled(false);
            _removeButton.setEnabled(false);
        } else {
            ((ConnexTable)_remoteAccessTable).setEnabled(true);
            _addButton.setEnabled(true);
            _removeButton.setEnabled(items.size() > 0);
        }
    }
	
    /**
     * @fn actionPerformed
     * 
     * Stops any cell editing in progress in the remote access table
     */
    public void actionPerformed(ActionEvent e) {

        // Ends any edit in progress so the typed value is stored in the model before the rows are
        // read.
        if (((JTable)_remoteAccessTable).getCellEditor() != null)
            ((JTable)_remoteAccessTable).getCellEditor().stopCellEditing();

    }

    /**
     * @fn getErrorMessage
     * 
     * gets the error Message
     * 
     * @return ErrorMessage String
     */
    public String getErrorMessage() {
        return _errorMessage;
    }
    
	private JPanel _getButtonPanel() {
        SquareLayout sl = new SquareLayout(1, 5, true, true);
        sl.setVerticalAlignment(2);
        sl.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel pan = new JPanel(sl);
        pan.add(_addButton);
        pan.add(_removeButton);
        // An empty border of 2 pixels on the left separates the buttons from the table.
        pan.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        return pan;
    }

    /**
     * @fn _getNetworkPanel
     * 
     * @return a panel holding an IP address field
     */
    private JPanel _getNetworkPanel() {
        JPanel pan = new JPanel();
        XulLabel label = new XulLabel("remoteAccessView.ip.text");
        JTextField _ipField = new JTextField();
        pan.add(_ipField);
        return pan;
    }
    
    /**
     * Table model for the access table, holding a reference back to the dialog that created it.
     */
    private static class _RemoteAccessTableModel extends ListTableModel {
       private final RemoteAccessView view;

       /*
        *  Constructor
        */
       _RemoteAccessTableModel(RemoteAccessView view, String[] columnNames) {
           super(columnNames);
           this.view = view;
       }

       /*
        * Return the class of the specified column object
        */
        public Class getColumnClass(int columnIndex) {
            return classForName("java.lang.String");
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // After the value is stored, an event naming just that row and column is fired so
            // listeners refresh that cell.
            super.setValueAt(value, rowIndex, columnIndex);
            fireTableChanged(new TableModelEvent(this, rowIndex, columnIndex));
        }

        // Loads a class by name, turning a missing class into an error
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException notFound) {
                throw new NoClassDefFoundError(notFound.getMessage());
            }
        }
        
   }



}
