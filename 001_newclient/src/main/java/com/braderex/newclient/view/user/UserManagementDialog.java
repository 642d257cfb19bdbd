/*
 * Shows the users fetched from the server in an editable table and keeps them in step with it.
 * initializeModel must run first: it stores the session, reloads the rows through
 * _ddxDataToControls and keeps a deep copy of them in _originalUserList. When an action fires,
 * _ddxControlsToData compares each row with its copy and sends only the rows that differ to
 * changeUser. addUser, updateUser and the remove methods change the table and the copy list
 * together so the two stay matched. Buttons and cell editing follow the session role, with role 1
 * treated as browse-only.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.SquareLayout;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.session.ISession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This dialog shows the user management dialog to the user and allows them
 * to add users.
 */
public class UserManagementDialog extends XulDialog
        implements
        IUserManagementDialog,
        UserManagementDialogKeys
{
    /**
     * Set only by initializeModel with a non-null session; while it is still null the remove
     * methods fail with the FAILED_REMOVE_KEY text.
     */
    private ISession _session = null;

    private ListTable _userTable = null;
    private JButton _addButton = new XulButton(BUTTON_ADD);
    private JButton _changeButton = new XulButton(BUTTON_CHANGE);
    private JButton _removeButton = new XulButton(BUTTON_REMOVE);
    private JButton _setupButton = new XulButton(BUTTON_SETUP);
    /**
     * Deep copies of the rows as last loaded, matched to table rows by User.equals;
     * _ddxControlsToData sends a row only when it no longer exactlyEquals its copy.
     */
    private List _originalUserList = null;

    /**
     * Widths for the five table columns; the preferred widths add up to 130+110+70+90+160 = 560,
     * just under the 564-pixel scroll pane width.
     */
    private int[] _MIN_WIDTHS = { 20, 20, 30, 40, 20 };
    private int[] _PREF_WIDTHS = { 130, 110, 70, 90, 160 };
    private int[] _MAX_WIDTHS = null;

    private static final int _TABLE_HEIGHT = 200;
    private static final int _TABLE_WIDTH = 564;

    private static UserManagementDialog _instance = null;

    /**
     * Holds the message from the most recent failed removal and is read through getErrorMessage; a
     * successful removal leaves it unchanged.
     */
    private String _errorMessage = null;

    public UserManagementDialog(Frame owner, String title)
    {
        super(owner, title);
        _initUserManagementDialog();
    }

    public void show()
    {
        super.show();
    }

    /**
     * The table gets the given object while the copy list gets a clone, so later edits to the row
     * show up as a difference against the copy.
     */
    public void addUser(User newUser)
    {
        _userTable.add(newUser);
        _originalUserList.add(newUser.clone());
    }

    /**
     * Any open edit is ended first so the editor cannot write a stale value back over the copied
     * fields. The new values are then copied into the row object, that row is repainted, and the
     * matching copy is updated too so the change is not resent as an edit.
     */
    public void updateUser(int row, User beingUpdateUser, User user)
    {
        if(_userTable.getCellEditor() != null)
            _userTable.getCellEditor().stopCellEditing();
        beingUpdateUser.copy(user);
        ((AbstractTableModel)_userTable.getModel()).fireTableRowsUpdated(row, row);
        User orig = _getOriginalUser(beingUpdateUser);
        orig.copy(user);
    }

    public boolean removeUser(int[] rows)
    {
        if(_session == null)
        {
            Debug.println(Debug.CRITICAL, BradeRexCommonConstants.USER_MANAGER_TAG, getClass().getName() +
                          ", the _session is null");
            _errorMessage = getString(FAILED_REMOVE_KEY);
            return false;
        }
        long clientToken = _session.getBasicLoginInfo().getClientToken();
        // Every index is resolved to its User before any removal, because each removal shifts
        // later rows: for rows {1, 3}, removing row 1 first would turn the old row 3 into row 2.
        User[] users = new User[rows.length];
        for(int i = 0; i < rows.length; i++)
            users[i] = (User)_userTable.getRow(rows[i]);
        // Users are removed one at a time, and the loop stops at the first failure; users removed
        // before it stay removed, and false is returned.
        for(int i = 0; i < rows.length; i++)
        {
            try
            {
                User user = users[i];
                // The server gets a new User built from the row rather than the row object itself;
                // the table and copy list change only after the server call returns.
                _session.getBasicLoginInfo().getISanMgrInterface().removeUser(clientToken,
                                                                              new User(user));
                _userTable.remove(user);
                _originalUserList.remove(user);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                _errorMessage = getString(FAILED_REMOVE_KEY);
                return false;
            }
        }
        return true;
    }

    /**
     * Works like removeUser but takes User objects, such as those from getSelectedRows. An empty
     * list returns true without contacting the server, and a failure part way through leaves the
     * earlier users removed.
     */
    public boolean removeUsers(List users)
    {
        if(_session == null)
        {
            Debug.println(Debug.CRITICAL, BradeRexCommonConstants.USER_MANAGER_TAG, getClass().getName() +
                          ", the _session is null");
            _errorMessage = getString(FAILED_REMOVE_KEY);
            return false;
        }
        long clientToken = _session.getBasicLoginInfo().getClientToken();

        if(users.size() > 0)
        {
            User theUser = null;

            try
            {
                for(Iterator iter = users.iterator(); iter.hasNext();)
                {
                    theUser = (User) iter.next();
                    _session.getBasicLoginInfo().getISanMgrInterface().removeUser(clientToken,
                                                                                  new User(theUser));
                    _userTable.remove(theUser);
                    _originalUserList.remove(theUser);
                }
                return true;
            }
            catch(Exception ex)
            {
                _errorMessage = getString(FAILED_REMOVE_KEY);
                return false;
            }
        }
        return true;
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public int getTheSelectedRow()
    {
        return _userTable.getSelectedRow();
    }

    public int[] getTheSelectedRows()
    {
        return _userTable.getSelectedRows();
    }

    /**
     * Returns the selected row objects themselves, unlike the two index-based methods above.
     */
    public List getSelectedRows()
    {
        return _userTable.getSelected();
    }

    public Object getThisRow(int row)
    {
        return  _userTable.getRow(row);
    }

    /**
    * Initialize the data in the view
    *
    * @param session the session object
    */
    public void initializeModel(ISession session)
    {
        // A null session is logged and ignored, leaving any earlier session and table contents in
        // place.
        if(session == null)
        {
            Debug.printStackTrace(Debug.CRITICAL, getClass().getName() +
                                  ", initializeModel(ISession session) and session is null");
            return;
        }
        _session = session;

        ((JTable)_userTable).clearSelection();
        // Selection was cleared just before, so the reload restores none of the old selection; the
        // first row is selected by default further down.
        _ddxDataToControls();

        // we will update the control's state during the DDX
        // role 1 is the browse-only role
        _addButton.setEnabled(_getUserRole() != 1);
        // Change and Remove start disabled; the selection listener enables them when the default
        // selection below changes the selection.
        _changeButton.setEnabled(false);
        _removeButton.setEnabled(false);

        // to have some default selection.
        if(_userTable.getRowCount() > 0)
        {
            ((JTable)_userTable).setRowSelectionInterval(0, 0);
            ((JTable) _userTable).setColumnSelectionInterval(0,0);
        }
    }


    /**
     * Stops any cell editing and sends the changed users to the server.
     *
     * @param e event fires from the calling object
     */

    public void actionPerformed(ActionEvent e)
    {
        // Stopping the editor first pushes the value being typed into the row, so the comparison
        // in _ddxControlsToData sees it.
        if(_userTable.getCellEditor()!= null)
        {
            _userTable.getCellEditor().stopCellEditing();
        }
        _ddxControlsToData();

    }

    private UserListTableRow _getTheSelectedUserListTableRow()
    {
        // An index of -1 means no row is selected, and null is returned.
        int index = ((JTable) _userTable).getSelectedRow();
        return ((index == -1) ? null : (UserListTableRow) ((ConnexTable) _userTable).getRow(index));
    }

    private final void _initUserManagementDialog()
    {
        // The users label is placed on grid row 0. The table sits on row 1 across two columns,
        // with the Add/Change/Remove panel in column 2. The setup label and button go on row 2.
        JPanel pan = new JPanel(new GridBagLayout());
        int sidegap = 0;
        int bottomgap = 12;
        int gap = 5;

        GUIUtil.constrain(pan, new XulLabel(LABEL_USER),
                          0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
        GUIUtil.constrain(pan, _getTablePane(),
                          0, 1, 2, 1, 1, GridBagConstraints.NORTH, 1, 1, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _getButtonPanel(),
                          2, 1, 1, 1, 0, GridBagConstraints.NORTH, 0, 0, gap, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_SETUP),0, 2, 1, 1, 0,
                          GridBagConstraints.WEST, 0, 0, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _setupButton, 1, 2, 1, 1, 0,
                          GridBagConstraints.WEST, 0, 0, gap, gap, 0, 0);
        setClientContent(pan);
        setResizable(true);
        setInitialSizeIsMinimum(true);
    }

    /**
     * For role 1 nothing changes, so the buttons keep the state initializeModel gave them. For any
     * other role, Change needs exactly one selected row and Remove needs at least one, so
     * selecting three rows enables Remove but not Change.
     */
    private void _setButtonEnableState()
    {
        List items = _userTable.getSelected();
        if(_getUserRole() != 1)
        {
            _addButton.setEnabled(true);
            _changeButton.setEnabled(items.size()==1);
            _removeButton.setEnabled(items.size() > 0);
        }
    }

    private int _getUserRole()
    {
        return (_session.getRole());
    }


    private JScrollPane _getTablePane()
    {
        ListTableModel model = new _UserTableModel(this,
                                                   UserListTableRow.COLUMN_NAMES);
        _userTable = new ListTable(model,
                                   UserListTableRow.COLUMN_NAMES,
                                   // read/write only works on the class selected
                                   null
                                   );

        ((ConnexTable)_userTable).setColumnSizes(_PREF_WIDTHS,
                                                 _MIN_WIDTHS,
                                                 _MAX_WIDTHS);

        // Cells of type NotificationData (column 3 per the model) get their own renderer and
        // editor; the class is loaded once and cached in the static field.
        _userTable.setDefaultRenderer(notificationDataClass != null ? notificationDataClass : (notificationDataClass = classForName("com.braderex.newclient.view.user.UserListTableRow$NotificationData")),
                                      UserListTableRow.getNotificationCellRenderer());
        _userTable.setDefaultEditor(notificationDataClass != null ? notificationDataClass : (notificationDataClass = classForName("com.braderex.newclient.view.user.UserListTableRow$NotificationData")),
                                    new UserListTableRow._NotificationEditor());
        _userTable.setEditableColumns(UserListTableRow.EDITABLE_FLAGS);
        // Row height is taken from a throwaway one-item combo box so every row is tall enough to
        // hold a combo box; the item is never shown.
        JComboBox tmp = new JComboBox(new String[] { "Fake" });
        ((JTable) _userTable).setRowHeight(GUIUtil.getPreferredHeight(tmp));

        JScrollPane sp = new JScrollPane(_userTable);
        _userTable.setScrollPane(sp);
        sp.setPreferredSize(new Dimension(_TABLE_WIDTH, _TABLE_HEIGHT));
        sp.getViewport().setBackground(Color.white);

        ((JTable) _userTable).getSelectionModel().addListSelectionListener(new ListSelectionListener()
                {
                    // Every selection change re-evaluates the button states.
                    public void valueChanged(ListSelectionEvent ev)
                    {
                        UserManagementDialog.this._setButtonEnableState();
                    }
                });
        // commit any pending cell edit when the table loses focus
        ((Component)_userTable).addFocusListener(new FocusAdapter()
        {
            // Stopping the editor here commits a value left in an open cell when focus moves
            // elsewhere, so it reaches the row before any action reads it.
            public void focusLost(FocusEvent e) 
            {
            	JTable table=(JTable)e.getComponent();
            	if(table.getCellEditor()!=null)
            	{
            		table.getCellEditor().stopCellEditing();
            	}
            }
        });

        return sp;
    }


    private JPanel _getButtonPanel()
    {
        SquareLayout sl = new SquareLayout(SwingConstants.VERTICAL,
                                           5, true, true);

        sl.setVerticalAlignment(2);
        sl.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel pan = new JPanel(sl);

        pan.add(_addButton);
        pan.add(_changeButton);
        pan.add(_removeButton);
        pan.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

        return pan;
    }

    /**
     * Rebuilds the table from the server. The current selection is saved, all rows are dropped,
     * each fetched User is wrapped in a UserListTableRow and added, and the saved selection is
     * reapplied. A fetch failure is only logged, which leaves the table empty.
     */
    private void _ddxDataToControls()
    {
        List selectedRows = _userTable.getSelected();

        _userTable.removeAllRows();
        long clientToken = _session.getBasicLoginInfo().getClientToken();

        List users = null;
        if(_session != null)
        {
            try
            {
                users = _session.getBasicLoginInfo().getISanMgrInterface().getUsers(clientToken);
                if (users != null)
                {
                    Iterator iter = users.iterator();
                    while (iter.hasNext())
                    {
                        UserListTableRow r = new UserListTableRow((User)iter.next());
                        _userTable.add(r);
                    }
                }
            }
            catch(Exception rex)
            {
                Debug.printStackTrace(Debug.CRITICAL, getClass().getName() + rex);
            }
        }
        _userTable.selectRows(selectedRows);

        // Deep copy the User objects into another list.
        // Otherwise,  We do the comparison between when we ddx the
        // information.  But the objects are from the same list.
        // So, we don't do the comparison but directly change.

        _originalUserList = new ArrayList();

        try
        {
            // The copy comes from the fetched list, not from the table rows, so rows and copies
            // are separate objects and editing a row does not change its copy.
            CollectionsUtil.deepCopy(users, _originalUserList);
        }
        catch(Exception ex)
        {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.COMMON_GUI_TAG,
                                  "Failed to deep copy the user list");
        }
    }


    /**
     * Sends each changed row to the server; a row counts as changed when it is not exactlyEquals
     * to the copy found by equals. Any exception ends the loop and is only printed, so rows after
     * the failing one are not sent.
     */
    private void _ddxControlsToData()
    {
        try
        {
            for(int i = 0; i < _userTable.getRowCount(); i++)
            {
                UserListTableRow row = (UserListTableRow)_userTable.getRow(i);
                User originalUser = _getOriginalUser(row);

                // Most likely this is a new user or a different user.
                if(_session != null && row != null &&  !((User)row).exactlyEquals(originalUser))
                {
                    long clientToken = _session.getBasicLoginInfo().getClientToken();
                    _session.getBasicLoginInfo().getISanMgrInterface().changeUser(clientToken, row);
                }
            }
        }
        catch(Exception ex)
        {
            Debug.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Linear search by User.equals; it returns the stored copy itself so callers can update it in
     * place, and null when no copy matches.
     */
    private User _getOriginalUser(User u)
    {
        for(Iterator iter=_originalUserList.iterator();iter.hasNext();)
        {
            User user = (User)iter.next();
            if(user.equals(u))
                return user;
        }
        return null;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lazy class lookups
     * can be written as plain expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Fixes column types and editability: column 3 is NotificationData and every other column is
     * String.
     */
    private static class _UserTableModel
            extends ListTableModel
    {
        static Class notificationDataClass;
        static Class stringClass;
        _UserTableModel(UserManagementDialog dialog,
                        String[] columnNames)
        {
            super(columnNames);
            this.dialog = dialog;
        }

        public Class getColumnClass(int columnIndex)
        {
            // column 3 holds the notification data
            if (columnIndex == 3)
                return notificationDataClass != null ? notificationDataClass : (notificationDataClass = classForName("com.braderex.newclient.view.user.UserListTableRow$NotificationData"));
            return stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Cells are editable only for roles other than 1 and only where the column class is
            // NotificationData, so column 3 is the single editable column.
            return (dialog._getUserRole() != 1)
                    && (getColumnClass(columnIndex).equals(notificationDataClass != null ? notificationDataClass : (notificationDataClass = classForName("com.braderex.newclient.view.user.UserListTableRow$NotificationData"))));
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            super.setValueAt(value, rowIndex, columnIndex);

            // After the value is stored, an event naming only this row and column is fired.
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
                                                 columnIndex));
        }

        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        private final UserManagementDialog dialog;
    }
    /**
     * Cache for the NotificationData class used when setting up the dialog's renderer and editor;
     * the nested model keeps its own separate cache.
     */
    static Class notificationDataClass;
}
