/*
 * A dialog that lists the server's active sessions in a ListTable, with a Disconnect button beside
 * it. initializeModel has to run first, because the role check and every refresh read _session. A
 * refresh in _ddxDataToControls fetches the sessions through the session's login info using its
 * client token, wraps each one in an ActiveSessionRow, restores the earlier selection and
 * deep-copies the list into _currentSessionsList. actionPerformed repeats that refresh. A server
 * failure is kept for getErrorMessage.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.SessionInfo;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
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

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

/**
 * This class is used to display active sessions...and can be used to delete a session.
 */
public class ActiveSessionsView extends XulDialog implements IActiveSessionsView,
							     ActiveSessionsViewKeys {

    /**
     * Stays null until initializeModel is given a non-null session.
     */
    private ISession _session = null;
    private SessionInfo _sessionInfo = null;
    /**
     * _getTablePane replaces this instance during construction.
     */
    private ListTable _activeSessionsTable = new com.braderex.common.gui.ListTable();
    /**
     * Built from the DISCONNECT_BUTTON key inherited from ActiveSessionsViewKeys.
     */
    private JButton _disconnectButton = new XulButton(DISCONNECT_BUTTON);

    // Keep a list of current sessions just in case we try to delete
    // one and it turns out then to not exist (because someone else deleted)
    private List _currentSessionsList = null;
    private List _originalList = null;
 
    private int _MIN_WIDTHS[] = { 30,30,30,40 };
    private int _PREF_WIDTHS[] = { 75,130,130,193 };
    private int _MAX_WIDTHS[] = null;

    /**
     * Together with _TABLE_WIDTH, this sets the scroll pane's preferred size to 470 by 200.
     */
    private static final int _TABLE_HEIGHT = 200;
    private static final int _TABLE_WIDTH = 470;

    /**
     * Set from the message of a SANMgrException caught during a refresh.
     */
    private String _errorMessage = null;
    private String _disconnectMessage = null;
	
    public ActiveSessionsView (Frame owner, String title) {
  	super(owner, title);
        try {
	    // An exception from layout is printed and swallowed, so the dialog can end up with partial
	    // content.
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	final int sidegap = 0;
	final int bottomgap = 12;
	final int topgap = 11;
	final int gap = 5;

	JPanel pan = new JPanel (new GridBagLayout());
	// The table pane gets BOTH fill and weights of 1.0, so it absorbs resizing. The button panel
	// below gets NONE and 0.0, so it keeps its size.
	GUIUtil.constrain (pan, _getTablePane(), 0, 0, 1, 1,
			   GridBagConstraints.BOTH,
			   GridBagConstraints.NORTH,
			   1.0, 1.0,
			   gap, sidegap, bottomgap, 0);
	GUIUtil.constrain (pan, _getButtonPanel(), 2, 0, 1, 1,
			   GridBagConstraints.NONE,
			   GridBagConstraints.NORTH,
			   0.0, 0.0,
			   gap, gap, 0, sidegap);

	setClientContent (pan);
    }

    /**
     * Get the table of active sessions to display.
     */
    private JScrollPane _getTablePane() {
	// The model and the table share ActiveSessionRow.COLUMN_NAMES, so the headers match the row's
	// index mapping.
	_activeSessionsTable = new ListTable (new _ActiveSessionsTableModel
            (this, ActiveSessionRow.COLUMN_NAMES), ActiveSessionRow.COLUMN_NAMES, null);

	((ConnexTable)_activeSessionsTable).setColumnSizes (_PREF_WIDTHS,
							    _MIN_WIDTHS,
							    _MAX_WIDTHS);

	JScrollPane sp = new JScrollPane (_activeSessionsTable);
	_activeSessionsTable.setScrollPane(sp);
	sp.setPreferredSize (new Dimension (_TABLE_WIDTH, _TABLE_HEIGHT));
	sp.getViewport().setBackground (Color.white);
	((JTable)_activeSessionsTable).getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged (ListSelectionEvent ev) {
		_setButtonEnableState();
	    }
        });

	return sp;
    }

    /**
     * Creates the panel with the Disconnect button.
     */
    private JPanel _getButtonPanel() {
      	JPanel pan = new JPanel();
	pan.add (_disconnectButton);
     	return pan;
    }

    /**
     * Maps the selected rows back to their SessionInfo objects. The cast expects ActiveSessionRow
     * rows, which is what _ddxDataToControls adds. No selection gives an empty list.
     */
    public List getSelectedSessions() {
	List rows = _activeSessionsTable.getSelected();
	List sessions = new ArrayList();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
	    ActiveSessionRow row = (ActiveSessionRow)iter.next();
	    sessions.add(row.getSessionInfo());
	}
	return sessions;
    }

    public List getSelectedRows() {
	return _activeSessionsTable.getSelected();
    }

    private int _getUserRole() {
	return _session.getRole();
    }

    public void show() {
	super.show();
    }

    public void addKillActionListener(ActionListener listener) {
    }

    public void setTableData(List sessionList) {
	_activeSessionsTable.add(sessionList);
    }

    public void actionPerformed (ActionEvent e) {
	// Stop cell editor in table for selection purposes
	if (((JTable)_activeSessionsTable).getCellEditor() != null)
	    ((JTable)_activeSessionsTable).getCellEditor().stopCellEditing();
	_ddxDataToControls();
    }

    private void _setButtonEnableState() {
	_activeSessionsTable.getSelected();
	// role 1 is browse only
	if (_getUserRole() != 1) 
	    _disconnectButton.setEnabled(true);
    }
    /**
     * This class is the table model for this table. It sets the column
     * classes and notifies listeners when a value changes.
     */
    private static class _ActiveSessionsTableModel
	extends ListTableModel {
	static Class stringClass;
	private final ActiveSessionsView activeSessionsView;
	_ActiveSessionsTableModel(ActiveSessionsView activeSessionsView,
				  String [] columnNames) {
	    super (columnNames);
	    this.activeSessionsView = activeSessionsView;
	}

	// Every column holds strings
	public Class getColumnClass (int columnIndex) {
	    // The first call loads String through classForName and caches it. Later calls reuse the
	    // cached class.
	    return((stringClass == null)? (stringClass = classForName("java.lang.String")):stringClass); 

	}

	public void setValueAt (Object value,
				int rowIndex,
				int columnIndex) {
	    // Stores the value through ListTableModel and then fires a table change event.
	    super.setValueAt (value, rowIndex, columnIndex);
	    fireTableChanged (new TableModelEvent (this, rowIndex ,columnIndex));
	}

	// Required helper for class loading
	static Class classForName(String className) {
	    try {
		return(Class.forName(className));
	    }
	    catch (ClassNotFoundException x1) {
		throw(new NoClassDefFoundError(x1.getMessage()));
	    }
	}
    }

    /**
     * Transfer data from model to controls.
     */
    private void _ddxDataToControls() {
	// The selection is captured before the rows are cleared, so that selectRows can be handed it
	// after the refill.
	List selectedRows = _activeSessionsTable.getSelected();
	_activeSessionsTable.removeAllRows();
// Fill in table here.
	List access = null;
	// With no session, nothing is fetched, and the table stays empty.
	if (_session != null) {
	_session.getBasicLoginInfo().getClientToken();
	try {
	    // Asks the session manager interface for the active sessions, identified by this client's
	    // token.
	    access = _session.getBasicLoginInfo().getISanMgrInterface().getActiveSessions(_session.getBasicLoginInfo().getClientToken());
	    if (access != null) {
	        Iterator iter = access.iterator();
	        while  (iter.hasNext()) {
		    ActiveSessionRow r = new ActiveSessionRow((SessionInfo)iter.next());
		    _activeSessionsTable.add (r);
		}
	     }
	}
	catch (SANMgrException sanmgrex) {
	    // The SANMgrException message is kept for getErrorMessage. Any other exception is only
	    // logged at CRITICAL level.
	    _errorMessage = sanmgrex.getMessage();
	}
	catch (Exception rex) {
	Debug.printStackTrace(Debug.CRITICAL, getClass().getName()+rex);
	}
     }
	_activeSessionsTable.selectRows (selectedRows);	    
	_currentSessionsList = new ArrayList();
	try {
	    // The fetched list is deep-copied into a fresh list. Any exception from the copy is
	    // ignored.
	    CollectionsUtil.deepCopy (access, _currentSessionsList);
	}
	catch (Exception ex) {
	}
    }
    /**
     * This method is used to initialize the model of this class.
     */
    public void initializeModel (ISession session) {
	// A null session is logged and ignored, and the previous session stays in place.
	if (session == null) {
	Debug.printStackTrace(Debug.CRITICAL, getClass().getName()+", initializeModel(ISession session) and session is null");
	return;
	}
        _session = session;
	((JTable)_activeSessionsTable).clearSelection();
	_ddxDataToControls();
	// Role 1 gets a disabled Disconnect button. Every other role gets it enabled.
	_disconnectButton.setEnabled((_getUserRole() == 1) ? false: true);
	// Selecting row 0 also fires the selection listener.
	if (_activeSessionsTable.getRowCount() > 0) {
	    ((JTable)_activeSessionsTable).setRowSelectionInterval(0, 0);
	    ((JTable)_activeSessionsTable).setColumnSelectionInterval(0,0);
    	}
    }

    public String getErrorMessage() { return _errorMessage; }
    public String getDisconnectMessage() { return _disconnectMessage; }

    public String getHelpKey() {
	return("activesessions.id");
    }
}
