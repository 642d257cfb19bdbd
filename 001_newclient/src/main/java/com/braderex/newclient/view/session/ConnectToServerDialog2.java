/*
 * Shows a single shared login dialog in which the user picks or types a server address, enters a
 * user ID and password, and chooses whether the password is remembered for that server. show()
 * reloads the server list from the session manager and picks a starting server. On a first login
 * it may fill the fields from an init file and press OK itself. performOKAction checks the address
 * and starts a background _SwingWorker, which contacts the server and hands the credentials to an
 * IConnectedNowWhat callback. When that succeeds, the worker makes the new session current, closes
 * the dialog and offers to upload any plan backup saved for that server. Popup, document and
 * change listeners keep the status bar, the button states and the "server edited since credentials
 * were typed" flag in step with the selected ServerID.
 */
package com.braderex.newclient.view.session;

import com.braderex.common.coremodel.IPAddress;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.debug.StackInspector;
import com.braderex.common.encryption.ConnexEncryption;
import com.braderex.common.exception.VersionIncompatibleException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.dialog.ConnexDialog;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.gui.text.UserIDDocument;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.InitFileReader;
import com.braderex.common.sanmgr.LookupTimeoutException;
import com.braderex.common.sanmgr.RemoteLookupException;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.common.SwingWorker;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.widget.XulPasswordField;
import com.braderex.newclient.framework.xul.widget.XulTextBox;
import com.braderex.newclient.framework.xul.widget.XulTextField;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

/**
 * Only one instance is ever built, by show(), and it is reused on every later call, so its fields
 * carry over between showings.
 */
public class ConnectToServerDialog2
        extends OKCancelDialog {

    /**
     * Persistence key for a Boolean first-login flag: a missing or true value starts the one-time
     * auto login in show(), which stores false before it tries.
     */
    public static final String SAVE_NAME = "logbx";


    private static final DebugTag _TAG = DebugTag.createDebugTag("session", null);
    /**
     * Resource keys are built as prefix + name + suffix, so USERID_KEY is
     * "connectToServerDialog.userID.text".
     */
    private static final String _KEY_PREFIX = "connectToServerDialog.";
    private static final String _TEXT_POSTFIX = ".text";
    private static final String _TIP_POSTFIX = ".tip";
    private static final String TITLE_KEY = _KEY_PREFIX + "openTitle" + _TEXT_POSTFIX;
    private static final String USERID_KEY = _KEY_PREFIX + "userID" + _TEXT_POSTFIX;
    private static final String PASSWORD_KEY = _KEY_PREFIX + "password" + _TEXT_POSTFIX;
    private static final String FORGETPASSWORD_KEY = _KEY_PREFIX + "forgetPassword" + _TEXT_POSTFIX;
    private static final String SAVEPASSWORD_KEY = _KEY_PREFIX + "savePassword" + _TEXT_POSTFIX;
    private static final String DELETE_BUTTON_KEY = _KEY_PREFIX + "deleteButton" + _TEXT_POSTFIX;
    private static final String SERVERIP_KEY = _KEY_PREFIX + "serverIP" + _TEXT_POSTFIX;
    private static final String SERVERNAME_KEY = _KEY_PREFIX + "serverName" + _TEXT_POSTFIX;
    private static final String INSTRUCTIONS_KEY = _KEY_PREFIX + "instructions" + _TEXT_POSTFIX;
    /**
     * Tip keys append ".tip" to the full text key, so SERVERIP_TIP_KEY is
     * "connectToServerDialog.serverIP.text.tip", while SERVERTIP_KEY below is
     * "connectToServerDialog.serverIP.tip".
     */
    private static final String SERVERIP_TIP_KEY = SERVERIP_KEY + _TIP_POSTFIX;
    private static final String SERVERNAME_TIP_KEY = SERVERNAME_KEY + _TIP_POSTFIX;
    private static final String USERID_TIP_KEY = USERID_KEY + _TIP_POSTFIX;
    private static final String PASSWORD_TIP_KEY = PASSWORD_KEY + _TIP_POSTFIX;
    private static final String FORGETPASSWORD_TIP_KEY = FORGETPASSWORD_KEY + _TIP_POSTFIX;
    private static final String SAVEPASSWORD_TIP_KEY = SAVEPASSWORD_KEY + _TIP_POSTFIX;
    private static final String DELETE_BUTTON_TIP_KEY = DELETE_BUTTON_KEY + _TIP_POSTFIX;
    private static final String VERSIONINCOMPATIBLE_KEY = _KEY_PREFIX + "versionIncompatible" + _TEXT_POSTFIX;
    private static final String SERVERNOTREADY_KEY = _KEY_PREFIX + "serverNotReady" + _TEXT_POSTFIX;
    private static final String TIMEOUT_KEY = _KEY_PREFIX + "timeout" + _TEXT_POSTFIX;
    private static final String CONTACTBUTTROUBLE_KEY = _KEY_PREFIX + "contactButTrouble" + _TEXT_POSTFIX;
    private static final String CANTCONTACTSERVER_KEY = _KEY_PREFIX + "cantContactServer" + _TEXT_POSTFIX;
    private static final String MUSTCHOOSESERVER_KEY = _KEY_PREFIX + "mustChooseServer" + _TEXT_POSTFIX;
    private static final String MATCHEDSERVER_KEY = _KEY_PREFIX + "matchedServer" + _TEXT_POSTFIX;
    private static final String MATCHEDSERVERUSEEXISTINGINFO_KEY = _KEY_PREFIX + "matchedServerUseExistingInfo" + _TEXT_POSTFIX;
    private static final String REPLACEDINFO_KEY = _KEY_PREFIX + "replacedInfoWithSaved" + _TEXT_POSTFIX;
    private static final String INVALIDIP_KEY = _KEY_PREFIX + "invalidIP" + _TEXT_POSTFIX;
    private static final String MESSAGETITLE_KEY = _KEY_PREFIX + "messageTitle" + _TEXT_POSTFIX;
    private static final String SERVERAVAILABLE_KEY = _KEY_PREFIX + "serverAvailable" + _TEXT_POSTFIX;
    private static final String SERVERNOTAVAILABLE_KEY = _KEY_PREFIX + "serverNotAvailable" + _TEXT_POSTFIX;
    private static final String BACKUP_PLAN_DETECTED_KEY = _KEY_PREFIX + "backupPlanDetected" + _TEXT_POSTFIX;
    private static final String SERVERTIP_KEY = _KEY_PREFIX + "serverIP" + _TIP_POSTFIX;
    /**
     * Status bar states: CLEAR after a clear, SERVERID after a server-state message, ACTION after
     * writeStatusBarMessage, and PREFERRED after writePreferredStatusBarMessage. Server-state
     * messages are skipped while PREFERRED is set.
     */
    private static final int _STATUS_MESSAGE_CLEAR = 0;
    private static final int _STATUS_MESSAGE_SERVERID_STATE = 1;
    private static final int _STATUS_MESSAGE_ACTION_STATE = 2;
    private static final int _STATUS_MESSAGE_PREFERRED_ACTION_STATE = 3;
    /**
     * Read and written only inside runnables that run on the event thread, which keeps the check
     * in _WriteServerIDStatusBarMessageRunnable consistent with the label text.
     */
    private int _statusMessageState = _STATUS_MESSAGE_CLEAR;

    /**
     * Assigned only when show() first creates the instance, so later calls keep the first session
     * manager even if they pass another one.
     */
    private SessionManager _sessionManager = null;
    private JButton _deleteButton = new JButton(Xul.getString(DELETE_BUTTON_KEY));
    private JRadioButton _forgetRB = new JRadioButton(Xul.getString(FORGETPASSWORD_KEY));
    private JRadioButton _saveRB = new JRadioButton(Xul.getString(SAVEPASSWORD_KEY));
    /**
     * Holds the editable server list and the typed server address; every reference to the selected
     * ServerID goes through it.
     */
    private ServerIDPopup _serverPopup = new ServerIDPopup();
    /**
     * Read-only display of the selected server's name, filled from the ServerID or the init file
     * and never typed into.
     */
    private XulTextField _serverNameTF = new XulTextField() {

        {
            setEditable(false);
        }
        // After new text is set, the caret is moved to 0 so the start of a long name stays in
        // view. The move runs on the event thread, directly if already there.
        public void setText(String t) {
            super.setText(t);
            Runnable doRun = new Runnable() {
                public void run() {
                    setCaretPosition(0);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                doRun.run();
            } else {
                SwingUtilities.invokeLater(doRun);
            }
        }
    };
    private XulTextBox _userTF = new XulTextBox();
    private XulPasswordField _passwordTF = new XulPasswordField();
    private JLabel _statusLabel = new JLabel("I'm a label");


    /**
     * Callback supplied by the caller of show(); the background worker calls it to log in, then
     * asks it for the resulting session and events.
     */
    private IConnectedNowWhat _worker = null;
    private ChangeListener _changeListener = new _ChangeListener();
    /**
     * Tracks whether the user ID, password or save choice changed since they were last loaded from
     * or stored into a ServerID.
     */
    private _UserInfoWatcher _userInfoWatcher = null;
    /**
     * Deep copy of the server list, rebuilt on each show().
     */
    private List _serverIDListCopy = null;
    /**
     * Shared dialog, created lazily by show().
     */
    private static ConnectToServerDialog2 _instance = null;
    /**
     * Host address of the server selected when the dialog last closed; show() uses it as the
     * last-resort starting selection.
     */
    private String _lastServerIP = null;
    /**
     * Set true when the server field is typed into or matches a saved server. Set false when the
     * user edits the credentials or picks a server from the list.
     */
    private boolean _serverFieldEditedSinceUserInfoInput = false; //False means trust the server combo, else trust the server text field

    /**
     * When true, status-bar runnables capture and log the call stack that created them, and flag
     * changes are logged with a stack trace.
     */
    private boolean _debug = false;

    /**
     * Private so that instances come only from show().
     */
    private ConnectToServerDialog2(Frame owner) {
        super(owner, Xul.getString(TITLE_KEY));
        _initConnectToServerDialog();
    }

    /**
     * Writes the popup's possibly edited server list back to the server ID manager, then remembers
     * the selected host so the next show() can reselect it.
     */
    public void close() {
        _sessionManager.getServerIDManager().setServerIDs(_getServerIDs());
        _lastServerIP = null;
        if (_getSelectedServerID() != null) {
            _lastServerIP = _getSelectedServerID().getIPAddress().getHostAddress();
        }
        super.close();
    }

    /**
     * @param worker used to boot up an established connection.
     */
    public static void show(
        Frame owner
        , SessionManager sessionManager
        , IConnectedNowWhat worker
        , ServerID selectThisServer) {

        // First call builds the dialog and binds the session manager; later calls reuse both.
        if (_instance == null) {
            _instance = new ConnectToServerDialog2(owner);
            _instance._sessionManager = sessionManager;
        }
        //Store a backup of the serverIDs
        _instance._serverIDListCopy = new ArrayList();
        // A copy failure is only logged; the dialog still opens with the live list.
        try {
            CollectionsUtil.deepCopy(sessionManager.getServerIDManager().getServerIDs(), _instance._serverIDListCopy);
        } catch (Exception ex) {
            Debug.printStackTrace(
                Debug.CRITICAL, _TAG, "Problem cloning list of ServerIDs", ex);
        }

        // The popup is given the manager's current list, so servers deleted in an earlier showing
        // and written back by close() stay deleted.
        _instance._serverPopup.setServerIDs(sessionManager.getServerIDManager().getServerIDs());

        ServerID serverID = null;
        // Starting selection in order of priority: the server passed in, then the current
        // session's server, then the server last selected when the dialog closed. If none applies,
        // the popup keeps its own selection.
        if (selectThisServer != null) {
            Debug.println(Debug.INFORMATIONAL, _TAG,
                "Selecting initial server " + selectThisServer);
            _instance._serverPopup.setSelectedServer(selectThisServer);
            _instance._writeStatusBarMessage(selectThisServer);
        } else if (sessionManager.getCurrentSession() != null) {
            _instance._serverPopup.setSelectedServer(
                sessionManager.getCurrentSession().getServerID());
            _instance._writeStatusBarMessage(
                sessionManager.getCurrentSession().getServerID());
        } else if (_instance._lastServerIP != null) {
            serverID = sessionManager.getServerIDManager().getServerID(
                _instance._lastServerIP);
            if (serverID != null) {
                _instance._serverPopup.setSelectedServer(serverID);
            }
            _instance._writeStatusBarMessage(serverID);
        }

        // Re-reads the selection, because the last-IP lookup may find nothing. A null selection
        // clears the status bar; otherwise the message is written again, which can repeat the one
        // written just above.
        serverID = _instance._getSelectedServerID();
        if (serverID == null) {
            _instance._clearStatusBar();
        } else {
            _instance._writeStatusBarMessage(serverID);
        }

        // Radio and delete buttons are enabled only with a selection. The user fields are then
        // loaded from it, and the watcher is marked clean.
        _instance._setButtonEnableState();
        _instance._populateUserInfo();

        // The worker must be set before OK can be pressed, because performOKAction passes it to
        // the background job; its title key also replaces the dialog title.
        _instance._worker = worker;
        _instance._worker.setDialog(_instance);
        _instance.setTitle(Xul.getString(_instance._worker.getTitleKey()));

        // Auto login is attempted only when the flag is missing or true. Storing false first means
        // a failed attempt is not repeated on the next show().
        Boolean firstLogin = (Boolean)PersistenceEngine.getEngine().
            restore(SAVE_NAME, Boolean.class, false);
        if (firstLogin == null || firstLogin.booleanValue() == true) {
            Debug.println(Debug.INFORMATIONAL, _TAG,
                "Attempting auto login to "
                + _instance._getSelectedServerID());
            PersistenceEngine.getEngine().save(SAVE_NAME, Boolean.FALSE, false);
            // Move auto-login to later in event loop.
            Runnable autoConnect = new Runnable() {
                // Queued with invokeLater so it runs after the current event and while the dialog
                // is visible; the OK click then goes through the normal performOKAction path.
                public void run() {
                    try {
                        // A missing init file ends up in the FileNotFoundException branch, and the
                        // fields keep their stored values.
                        InitFileReader.InitFileContents contents =
                            InitFileReader.readInitFile();
                        ServerID serverID = _instance._getSelectedServerID();
                        // The init file's server name is written into the selected ServerID only
                        // if one exists; the user name and password are filled in either way.
                        if (serverID != null) {
                            serverID.setServerName(contents.getServerName());
                            _instance._serverNameTF.setText(contents.getServerName());
                        }
                        _instance._userTF.setText(contents.getUserName());
                        User.Password password = new User.Password("");
                        String clearText = ConnexEncryption.decryptToString(
                            contents.getEncryptedPassword(),
                            "SEPARATOR");
                        _instance._passwordTF.setText(clearText);
                        // Presses OK as if clicked, holding the button down for 333 ms, which runs
                        // the same checks and starts the same worker as a real click.
                        _instance.getOKButton().doClick(333);
                        _instance._serverPopup.setSelectedServer(serverID);
                    } catch (FileNotFoundException ex) {
                        Debug.println(Debug.INFORMATIONAL, _TAG,
                            "Could not autologin to local server, "
                            + "found no serverinit file, must be a client-only install");

                    } catch (Exception ex) {
                        Debug.printStackTrace(Debug.CRITICAL, _TAG,
                            "Failed to autologin ", ex);
                    }
                }
            };
            SwingUtilities.invokeLater(autoConnect);
        }

        // Packed after the fields are filled so the window fits its content; its size then stays
        // fixed.
        _instance.pack();
        _instance.setResizable(false);

        _instance.show();
    }

    /**
     * Builds the controls of the dialog.
     */

    private final void _initConnectToServerDialog() {

        // Lays out a four-column grid: an instruction line, then label / control / optional delete
        // button rows for server, name, user and password, then the two radio buttons spanning
        // columns 1 to 2. The gap is 5 pixels.
        int gap = 5;
        JPanel pan = new JPanel();
        pan.setLayout(new GridBagLayout());

        JLabel serverIPLabel = new JLabel(Xul.getString(SERVERIP_KEY));
        serverIPLabel.setToolTipText(Xul.getString(SERVERIP_TIP_KEY));
        JLabel serverNameLabel = new JLabel(Xul.getString(SERVERNAME_KEY));
        serverNameLabel.setToolTipText(Xul.getString(SERVERNAME_TIP_KEY));
        JLabel userIDLabel = new JLabel(Xul.getString(USERID_KEY));
        userIDLabel.setToolTipText(Xul.getString(USERID_TIP_KEY));
        JLabel passwordLabel = new JLabel(Xul.getString(PASSWORD_KEY));
        passwordLabel.setToolTipText(Xul.getString(PASSWORD_TIP_KEY));
        _deleteButton.setToolTipText(Xul.getString(DELETE_BUTTON_TIP_KEY));
        _serverNameTF.setToolTipText(Xul.getString(SERVERNAME_TIP_KEY));
        _userTF.setToolTipText(Xul.getString(USERID_TIP_KEY));
        _passwordTF.setToolTipText(Xul.getString(PASSWORD_TIP_KEY));

        JLabel instructionsLabel = new JLabel(Xul.getString(INSTRUCTIONS_KEY));

        // Both text fields are given the same 275-pixel preferred width so their column lines up.
        GUIUtil.setPreferredWidth(_userTF, 275);
        GUIUtil.setPreferredWidth(_serverNameTF, 275);

	GUIUtil.constrain(pan, instructionsLabel,
		0, 0, 3, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		0, 0, 0, 0);


        GUIUtil.constrain(pan, serverIPLabel,
                0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, 0, 0, 0);
        GUIUtil.constrain(pan, _serverPopup,
                1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, 0, 0);
        GUIUtil.constrain(pan, _deleteButton,
                2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, gap, 0, 0);
        GUIUtil.constrain(pan, serverNameLabel,
                0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, 0, 0, 0);
        GUIUtil.constrain(pan, _serverNameTF,
                1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, 0, 0);
        GUIUtil.constrain(pan, userIDLabel,
                0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, 0, 0, 0);
        GUIUtil.constrain(pan, _userTF,
                1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, 0, 0);
        GUIUtil.constrain(pan, passwordLabel,
                0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, 0, 0, 0);
        GUIUtil.constrain(pan, _passwordTF,
                1, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, 0, 0);
        // The group makes forget and save mutually exclusive; exactly one of them is selected once
        // forget is set below.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_forgetRB);
        bg.add(_saveRB);
        GUIUtil.constrain(pan, _forgetRB,
                1, 5, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, 0, 0);
        GUIUtil.constrain(pan, _saveRB,
                1, 6, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, gap, gap, 0);


        _forgetRB.setToolTipText(Xul.getString(FORGETPASSWORD_TIP_KEY));
        _saveRB.setToolTipText(Xul.getString(SAVEPASSWORD_TIP_KEY));

        // Set the document models
        UserIDDocument doc = null;
        // Each field gets its own UserIDDocument instance, since one document shared by two fields
        // would mirror its text into both.
        doc = new UserIDDocument();
        _userTF.setDocument(doc);
        doc = new UserIDDocument();
        _passwordTF.setDocument(doc);
        doc = new UserIDDocument();
        _serverNameTF.setDocument(doc);

        // The watcher listens to user and password text and to both radio buttons, but not to the
        // server name field, which is filled by code.
        _userInfoWatcher = new _UserInfoWatcher();
        _userTF.getDocument().addDocumentListener(_userInfoWatcher);
        _passwordTF.getDocument().addDocumentListener(_userInfoWatcher);
        _saveRB.addActionListener(_userInfoWatcher);
        _forgetRB.addActionListener(_userInfoWatcher);

        // Forget is preselected before its own listener is added, so this initial choice changes
        // no ServerID.
        _forgetRB.setSelected(true);
        // Both radio listeners write the save-password choice straight into the selected ServerID,
        // so switching servers keeps each server's own choice.
        _forgetRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                ServerID serverID = _getSelectedServerID();
                if (serverID != null) {
                    serverID.setSavePassword(!_forgetRB.isSelected());
                }
            }
        });
        _saveRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                ServerID serverID = _getSelectedServerID();
                if (serverID != null) {
                    serverID.setSavePassword(_saveRB.isSelected());
                }
            }
        });
        // Stays disabled until a server is selected; _setButtonEnableState and the popup listener
        // switch it afterwards.
        _deleteButton.setEnabled(false);
        _deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	_serverPopup.deleteSelectedServerID();
            	_setButtonEnableState();
            	_populateUserInfo();
            }
        });
        // A plain combo box is built only to read its preferred height, so the custom popup
        // matches a standard drop-down.
        JComboBox cb = new JComboBox();
        GUIUtil.setPreferredHeight(_serverPopup, GUIUtil.getPreferredHeight(cb));
        // The popup listener drives the status bar, the name field and the edited flag whenever
        // the selection changes or the server text is edited.
        _serverPopup.addServerIDPopupListener(new _PopupListener());
        ((ConnexDialog)this).getSouthPanel().setBorder(
            new CompoundBorder(
                new EtchedBorder(), new EmptyBorder(2, 3, 2, 2)));
        ((ConnexDialog)this).getSouthPanel().add(_statusLabel);
        GUIUtil.setPreferredHeight(
            _statusLabel, AvailabilityRenderer.getMaxHeight());

        // Installs the grid panel as the dialog content; the south panel holding the status label
        // is kept separate from it.
        setClientContent(pan, false);

	GUIUtil.setFocusRing(new JComponent[] {_serverPopup,
	    _userTF, _passwordTF, _forgetRB, _saveRB,
	    getOKButton(), getCancelButton(), _deleteButton});


    }

    /**
     * Returns null when the popup has no selection, which every caller checks before use.
     */
    private ServerID _getSelectedServerID() {
    	return _serverPopup.getSelectedServerID();
    }

    /**
     * Runs on the event thread, immediately when already there, because it sets Swing text fields.
     */
    private void _populateUserInfo() {
    	if (SwingUtilities.isEventDispatchThread()) {
    		new _PopulateUserInfo().run();
    	} else {
    		SwingUtilities.invokeLater(new _PopulateUserInfo());
    	}
    }

    /**
     * Save, forget and delete are disabled when no server is selected, so the radio listeners
     * never see a null ServerID from the user.
     */
    private void _setButtonEnableState() {
    	ServerID serverID = _getSelectedServerID();
    	boolean selected = serverID != null;
    	_forgetRB.setEnabled(selected);
    	_saveRB.setEnabled(selected);
    	_deleteButton.setEnabled(selected);
    }

    /**
     * Cancel always closes the dialog and discards no state; edits already made to ServerIDs
     * remain.
     */
    protected boolean performCancelAction() {
        return true;
    }

    /**
     * Called by the OKCancelDialog when the OK button is pressed.
     */
    protected boolean performOKAction() {
        // Any pending typed address is committed into the popup before the IP text is read, so the
        // typed address is what gets checked.
        _serverPopup.checkServerFieldForEdits();
        String ip = _serverPopup.getServerIPText();
        if (StringUtil.isStringEmpty(ip)) {
            Xul.showErrorBox(getOwnerFrame(),
                Xul.getString(MUSTCHOOSESERVER_KEY));
            return false;
        }
        // An address that cannot be resolved leaves ipAddress null and shows the invalid-IP box;
        // the dialog stays open because false is returned.
        IPAddress ipAddress = null;
        try {
            ipAddress = new IPAddress(ip);
        } catch (UnknownHostException uhe) {
            //Leave ipAddress null.
        }
        if (ipAddress == null) {
            Xul.showErrorBox(getOwnerFrame(),
                Xul.getString(INVALIDIP_KEY));
            return false;
        }

        // If nothing is selected, the first listed server is chosen. An empty list still leads to
        // an error box and a false return.
        ServerID selectedServerID = _getSelectedServerID();
        if (selectedServerID == null) {
            List serverIDs = _serverPopup.getServerIDs();
            if (serverIDs.size() > 0) {
                ServerID serverID = (ServerID)serverIDs.get(0);
                _serverPopup.setSelectedServer(serverID);
            } else {
                Debug.println(Debug.INFORMATIONAL, _TAG, "No ServerIDs still");
            }
            selectedServerID = _getSelectedServerID();
            if (selectedServerID == null) { //apparently serverField is blank
                Debug.printStackTrace(
                    Debug.CRITICAL, _TAG, "Should never get here");
                Xul.showErrorBox(getOwnerFrame(),
                    Xul.getString(MUSTCHOOSESERVER_KEY));
                return false;
            }
        }
        Debug.println(Debug.INFORMATIONAL, _TAG,
            "Selected server: " + selectedServerID);
        // When the server was changed after the credentials were typed and the new server stores a
        // password, its saved user and password replace the fields and the dialog stays open. A
        // second OK press then proceeds, because the flag has been reset.
        if (_serverFieldEditedSinceUserInfoInput
            && selectedServerID != null
            && selectedServerID.isSavePassword()) {
            _populateUserInfo();
            _serverFieldEditedSinceUserInfoInput = false;
            writeStatusBarMessage(Xul.getString(REPLACEDINFO_KEY));
            getOKButton().requestFocus();
            return false; //don't close!
        }

        // The dialog is marked busy while the background login runs; _SwingWorker.finished clears
        // busy on failure or closes the dialog on success.
        setBusy(true);

        _SwingWorker worker = new _SwingWorker(
            this, selectedServerID, _worker);
        worker.start();

        // Always false, so the dialog does not close here; on success the worker's finished()
        // closes it.
        return false;
    }

    private List _getServerIDs() {
    	return _serverPopup.getServerIDs();
    }

    protected void ddxDataToControls() {
    }

    protected void ddxControlsToData() {
    }

    /**
     * If any server fields have been edited since the contents of the user info
     *   fields were input, then mark the fact so when arrive at Ok Button know not
     *   to continue on, rather to load previously stored data.
     */
    private void _setserverFieldEditedSinceUserInfoInput(boolean b) {
        // Central setter for the edited flag, so that debug mode can log which path changed it.
        if (_debug) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                "_setserverFieldEditedSinceUserInfoInput: " + b);
        }
        _serverFieldEditedSinceUserInfoInput = b;
    }

    /**
     * Ensures the status message is built on the event thread, inline if already there.
     */
    private void _writeStatusBarMessage(ServerID serverID) {
        if (SwingUtilities.isEventDispatchThread()) {
            new _WriteServerIDStatusBarMessageRunnable(serverID).run();
        } else {
            SwingUtilities.invokeLater(
                new _WriteServerIDStatusBarMessageRunnable(serverID));
        }
    }

    private void _clearStatusBar() {
        if (SwingUtilities.isEventDispatchThread()) {
            new _ClearStatusBar().run();
        } else {
            SwingUtilities.invokeLater(new _ClearStatusBar());
        }
    }

    /**
     * Queued even when called on the event thread, so it always lands after earlier queued status
     * writes. Its ACTION state does not block later server-state messages.
     */
    public void writeStatusBarMessage(final String s) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    _statusLabel.setText(s);
                    _statusLabel.setIcon(null);
                    _statusMessageState = _STATUS_MESSAGE_ACTION_STATE;
		    _statusLabel.repaint();
		    }});
    }

    /**
     * Sets PREFERRED, which makes later server-state messages return early until a clear resets
     * the state.
     */
    public void writePreferredStatusBarMessage(final String s) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    _statusLabel.setText(s);
                    _statusLabel.setIcon(null);
                    _statusMessageState = _STATUS_MESSAGE_PREFERRED_ACTION_STATE;
                }
            });
    }
    /**
     * Contract for what happens once the server is reached. show() calls getTitleKey and
     * setDialog; the worker calls doIt off the dialog, and getSession and getEvents in finished()
     * only after doIt returned true.
     */
    public static interface IConnectedNowWhat {
        /**
         * Returns true when login succeeded. Any exception it throws is caught by the worker and
         * counted as failure.
         */
        public boolean doIt(
            ServerID serverID
            , SessionManager sessionManager
            , Frame owner
            , String userID
            , String clearPassword);

        public String getTitleKey();
        public void setDialog(ConnectToServerDialog2 dialog);

        public List getEvents();
        public ISession getSession();
    }

    private class _StandardContactAction implements Runnable {
        private IConnectedNowWhat _worker = null;
        _StandardContactAction(IConnectedNowWhat worker) {
            _worker = worker;
        }
        public void run() {
        }
    }

    /**
     * Blanks the label with three spaces rather than an empty string, which keeps the label's text
     * height, and resets the state to CLEAR.
     */
    private class _ClearStatusBar implements Runnable {

        private String _stack = null;

        _ClearStatusBar() {
            if (_debug) {
                _stack = StackInspector.getStack();
            }
        }
        public void run() {
            if (_debug) {
                Debug.println(Debug.INFORMATIONAL, _TAG,
                    "_ClearStatusBar called from " + _stack);
            }
            _statusLabel.setText("   ");
            _statusLabel.setIcon(null);
            _statusMessageState = _STATUS_MESSAGE_CLEAR;
        }
    }

    /**
     * Turns a ServerID's state into a label message and icon. It also subscribes the change
     * listener so later state changes rewrite the message.
     */
    private class _WriteServerIDStatusBarMessageRunnable implements Runnable {

        private String _stack = null;
        private ServerID _serverID;

        _WriteServerIDStatusBarMessageRunnable(ServerID serverID) {
            _serverID = serverID;
            if (_debug) {
                _stack = StackInspector.getStack();
            }
        }
        public void run() {
            if (_debug) {
                Debug.println(Debug.INFORMATIONAL, _TAG,
                    "_WriteServerIDStatusBarMessageRunnable called from " + _stack);
            }
	    // A preferred message stays on screen; server-state updates are dropped until something
	    // clears the bar.
	    if (_statusMessageState == _STATUS_MESSAGE_PREFERRED_ACTION_STATE) {
		return;
	    }

            // A null server clears the bar instead; the inline _clearStatusBar runs immediately
            // because this is already the event thread.
            if (_serverID == null) {
                _clearStatusBar();
                return; //this case occurs if the drop-down is current empty
            }
            String message = null;
            // The icon from AvailabilityRenderer is kept for NOT_IN_CONTACT and READY, dropped for
            // the two contacting states, and shown with a null message for any other state.
            Icon icon = AvailabilityRenderer.getIcon(_serverID.getState());
            // Only NOT_IN_CONTACT and READY keep the availability icon. Any other value leaves
            // the message null.
            if (_serverID.getState() == ServerID.NOT_IN_CONTACT) {
                message = Xul.getString(SERVERNOTAVAILABLE_KEY);
            } else if (_serverID.getState() == ServerID.CONTACTING_NOT_IN_CONTACT) {
                message = "Contacting Server";
                icon = null;
            } else if (_serverID.getState() == ServerID.CONTACTING_NOT_READY) {
                message = "Server Contacted, Not Yet Ready";
                icon = null;
            } else if (_serverID.getState() == ServerID.READY) {
                message = Xul.getString(SERVERAVAILABLE_KEY);
                // Reaching READY also refreshes the name field, so a name learned from the server
                // appears without reselecting.
                _serverNameTF.setText(_serverID.getServerName());
            }

            _statusLabel.setText(message);
            _statusLabel.setIcon(icon);
            _statusMessageState = _STATUS_MESSAGE_SERVERID_STATE;
            // Subscribing here covers servers that were shown by show() or the worker rather than
            // selected through the popup.
            _serverID.addChangeListener(_changeListener);
        }
    }

    private class _PopupListener
        implements ServerIDPopup.IServerIDPopupListener {

        public void serverIDAboutToBeSelected(
            ServerID oldServerID
            , ServerID newServerID) {
            // Unsubscribes the old server so its later changes stop triggering status writes for a
            // server no longer shown.
            oldServerID.removeChangeListener(_changeListener);
        }

        /**
         * A pick from the list also reloads that server's saved credentials; selection by typing
         * does not.
         */
        public void serverIDSelectedByUser(ServerID serverID) {
            serverIDSelected(serverID);
            _populateUserInfo();
        }

        /**
         * The typed match is subscribed but its credentials are not loaded, so the edited flag
         * makes performOKAction load them on the first OK press when the server saves a password.
         */
        public void serverIDSelectedByTyping(ServerID serverID) {
            _setserverFieldEditedSinceUserInfoInput(true);
            _setButtonEnableState();
            serverID.addChangeListener(_changeListener);
        }

        /**
         * Resets the edited flag because the credentials will now match the chosen server. A null
         * server empties the name, user and password fields.
         */
        public void serverIDSelected(ServerID serverID) {
            _setserverFieldEditedSinceUserInfoInput(false);
            _setButtonEnableState();
            _writeStatusBarMessage(serverID);
            if (serverID == null) {
                _serverNameTF.setText("");
                _passwordTF.setText("");
                _userTF.setText("");
            } else {
                _serverNameTF.setText(serverID.getServerName());
                serverID.addChangeListener(_changeListener);
            }
        }

        /**
         * Text typed into the server field matches no saved server, so delete is disabled, status
         * and name are cleared, and the credentials count as changed.
         */
        public void serverFieldEdited() {
            _setserverFieldEditedSinceUserInfoInput(true);
            _deleteButton.setEnabled(false);
            _clearStatusBar();
            _serverNameTF.setText("");
            _userInfoWatcher.markDirty();
        }

        /**
         * Because markDirty runs first, the message choice depends only on whether the matched
         * server saves its password.
         */
        public void serverFieldEditedMatchesExistingServerID(ServerID serverID) {
            _userInfoWatcher.markDirty();
            _setserverFieldEditedSinceUserInfoInput(true);
            _deleteButton.setEnabled(true);
            if (_userInfoWatcher.isDirty() && serverID.isSavePassword()) {
                writeStatusBarMessage(
                    Xul.getString(MATCHEDSERVERUSEEXISTINGINFO_KEY));
            } else {
                writeStatusBarMessage(Xul.getString(MATCHEDSERVER_KEY));
            }
            _serverNameTF.setText(serverID.getServerName());
        }
    }

    /**
     * Static, so it reaches the dialog only through the dialog reference it is given; construct
     * does the contact and login, and finished applies the outcome.
     */
    private static class _SwingWorker extends SwingWorker {

        /* Data members */
        private boolean _isDone = false;
        /**
         * Result of construct, read by finished to choose between leaving the dialog open and
         * installing the session.
         */
        private boolean _status = false;
        private ServerID _serverID = null;
        private IConnectedNowWhat _worker = null;

        /* Member data for this class */
		private final ConnectToServerDialog2 dialog;

        /* Construction */
        /**
         * Create a new _SwingWorker with the assigned ServerID and the assigned
         * object that will be invoked after a successful connection to the
         * assigned ServerID
         */
        _SwingWorker(ConnectToServerDialog2 dialog, ServerID serverID, IConnectedNowWhat worker) {
			this.dialog = dialog;

			_serverID = serverID;
	    _worker = worker;
        }

        /**
         * The main purpose of this method is to run the IConnectedNowWhat object
         * associated with the ServerID selected in the Connection dialog.
         * @see com.braderex.newclient.common.SwingWorker
         */
        public Object construct() {
            // Stores the credentials in the selected ServerID when save is chosen, otherwise
            // blanks them. It then contacts _serverID and calls the callback's doIt. Every failure
            // path shows an error box and returns false.
            boolean b = false;
            ServerID selectedServerID = dialog._getSelectedServerID();

            String userID = null;
            char[] passwordA = null;
            String clearText = null;

	    //Disable the UserInfo Watcher while we do some munging to
	    //the ServerID, otherwise when we change it, it will mark
	    //the User Info as dirty.

	    dialog._userInfoWatcher.setEnabled(false);
            // The watcher is disabled around these writes and marked clean after them, so storing
            // credentials does not count as a user edit or reset the edited flag.
            selectedServerID.setSavePassword(dialog._saveRB.isSelected());
            if (selectedServerID.isSavePassword()) {
                selectedServerID.setUserID(dialog._userTF.getText());
                selectedServerID.setPasswordClearText(
                    new String(dialog._passwordTF.getPassword()));
            } else {
                selectedServerID.setUserID("");
                selectedServerID.setPasswordClearText("");
            }
	    dialog._userInfoWatcher.markClean();

            // The values passed to doIt come from the fields, not from the ServerID, so they are
            // used even when the password is not saved; null user text becomes "".
            userID = dialog._userTF.getText();
            if (userID == null) {
                userID = "";
            }
            passwordA = dialog._passwordTF.getPassword();
            clearText = (passwordA == null ? "" : new String(passwordA));

            dialog._userInfoWatcher.setEnabled(true);

            ILogin iLogin = null;
            try {
              // Each of the four contact exceptions maps to its own error message. A null ILogin
              // below is reported as the server not ready.
              iLogin = _serverID.contact();
            } catch (RemoteLookupException ex) {
                //We were unable to figure out who to contact
		      Xul.showErrorBox(dialog.getOwnerFrame(),
                        Xul.getString(CANTCONTACTSERVER_KEY));
                _status = false;
                _isDone = true;
                return new Boolean(false);
            } catch (RemoteException ex) {
                //Found the server, but problem after that
                Debug.printStackTrace(
                    Debug.CRITICAL
                    , _TAG
                    , "Exception contacting ServerID "
                    + _serverID.toDebugString()
                    , ex);
                Xul.showErrorBox(dialog.getOwnerFrame(),
                        Xul.getString(CONTACTBUTTROUBLE_KEY));
                _status = false;
                _isDone = true;
                return new Boolean(false);
            } catch (VersionIncompatibleException ex) {
                Debug.println(Debug.INFORMATIONAL, _TAG
                    , "Found incompatible server version " + ex.getVersion());
                Xul.showErrorBox(dialog.getOwnerFrame(),
                        Xul.getString(VERSIONINCOMPATIBLE_KEY));
                _status = false;
                _isDone = true;
                return new Boolean(false);
            } catch (LookupTimeoutException ex) {
                Debug.printStackTrace(
                    Debug.CRITICAL
                    , _TAG
                    , "Timed out contacting ServerID "
                    + _serverID.toDebugString()
                    , ex);
                Xul.showErrorBox(dialog.getOwnerFrame(),
                        Xul.getString(TIMEOUT_KEY));
                _status = false;
                _isDone = true;
                return new Boolean(false);
            }
            if (iLogin == null) {
                Debug.printStackTrace(
                    Debug.CRITICAL
                    , _TAG
                    , "Error contacting ServerID " + _serverID.toDebugString());
                Xul.showErrorBox(dialog.getOwnerFrame(),
                        Xul.getString(SERVERNOTREADY_KEY));
                _status = false;
                _isDone = true;
                return new Boolean(false);
            }

            // If doIt throws, the server is asked again in the background so its state is
            // refreshed, and the attempt counts as a failure.
            try {
                b = _worker.doIt(_serverID, dialog._sessionManager,
                    dialog.getOwnerFrame(), userID, clearText);
            } catch (Exception ex) {
                //Cause it to ask the server again.
                _serverID.asynchronousContact();
                b = false;
                Debug.printStackTrace(
                    Debug.CRITICAL, _TAG
                    , "Failed " + _worker.toString() + " for " + userID, ex);
                dialog._writeStatusBarMessage(_serverID);
            }

            // The clear comes first because it resets the state from PREFERRED to CLEAR, so the
            // server-state message that follows is not skipped.
            dialog._clearStatusBar();
            dialog._writeStatusBarMessage(_serverID);
            _status = b;
            _isDone = true;
            return new Boolean(b);
        }

        /**
         * Holds String.class, looked up on first use through classForName and reused afterwards.
         */
        static Class stringClass;

        /**
         * On failure only busy is cleared and the dialog stays open for another try. On success
         * the session is installed, events are forwarded and the dialog closes before the
         * plan-backup check.
         */
        public void finished() {
            if (!_status) {
                Debug.println(Debug.INFORMATIONAL, _TAG
                    , "Had some login failure, leaving dialog open");
                dialog.setBusy(false);
                return;
            }

            //Get the created session.
            ISession session = _worker.getSession();

            // The new session becomes current and its heartbeat is restarted before any events are
            // delivered to it.
            dialog._sessionManager.setCurrentSession(session);
            session.getSessionHeartbeat().defibrillate();

            // Events gathered during login are copied into a new list for the event manager; the
            // worker's own list is then cleared so they are not sent twice.
            List events = _worker.getEvents();
            if (events != null && events.size() > 0) {
                List eL;
                eL = new ArrayList();
                CollectionsUtil.copy(events, eL);
                session.getEventManager().eventsOccurred(eL);
                events.clear();
            }

            dialog.close(1);

            String key = "plan_"
                + _serverID.getIPAddress().getHostAddress();
            String planBackupFilePath = (String)PersistenceEngine.getEngine().
                restore(key, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, false);
            PersistenceEngine.getEngine().remove(key, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, false);
            if (planBackupFilePath != null) {
                Debug.println(Debug.INFORMATIONAL, _TAG,
                    "Detected pending save of plan " + planBackupFilePath);
                File planBackupFile = new File(planBackupFilePath);
                String relativePath = planBackupFile.getName();
                String decoratedPlanName = null;
                // A parse failure leaves decoratedPlanName null, which falls through to the "does
                // not exist" branch and skips the upload.
                try {
                    decoratedPlanName =
                        IPUtil.parseSuffixFromDecoratedName(relativePath);
                } catch (Exception ex) {
                    Debug.printStackTrace(Debug.CRITICAL, _TAG,
                        "Failed to parse decorated plan backup name", ex);
                }
                if (decoratedPlanName != null && planBackupFile.exists()) {
                    // The decorated name must start with "plan_". A ".bak" that is missing gives
                    // -1, which fails the check below.
                    int prefixIndex = decoratedPlanName.indexOf("plan_");
                    if (prefixIndex != 0) {
                        Debug.printStackTrace(Debug.CRITICAL, _TAG,
                            "Decorated plan name " + decoratedPlanName
                            + " does not start with "
                            + "plan_");
                    } else {
                        int suffixIndex = decoratedPlanName.indexOf(".bak");
                        if (suffixIndex < prefixIndex) {
                            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                "Can't parse decorated plan name "
                                + decoratedPlanName);
                        } else {
                            // Strips the 5-character prefix and the 4-character ".bak" from the
                            // end, so "plan_budget.bak" yields "budget".
                            int len = "plan_".length();
                            String planName =
                                decoratedPlanName.substring(
                                    len
                                    , decoratedPlanName.length()
                                    - ".bak".length());
                            String message = Xul.getString(
                                BACKUP_PLAN_DETECTED_KEY);
                            message = MessageFormat.format(message, planName);
                            // The user is asked before upload; the backup file is deleted whatever
                            // the answer.
                            boolean b = Xul.showConfirmBox(
                                Xul.getRootFrame(), message);
                            if (b) {
                                ObjectInputStream in = null;
                                FileInputStream fileIn = null;
                                // The backup holds one serialized String, which is saved to the
                                // server as the plan's content under the parsed name.
                                try {
                                    fileIn = new FileInputStream(planBackupFile);
                                    in = new ObjectInputStream(fileIn);
                                    String str = (String)in.readObject();
                                    SessionUtil.savePlan(
                                        session, planName, str);
                                    Debug.println(Debug.INFORMATIONAL, _TAG,
                                        "Just saved plan " + planName
                                        + " from file " + planBackupFilePath
                                        + " to server");
                                } catch (Exception ex) {
                                    Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                        "Failed to store plan " + planName
                                        + " + to server", ex);
                                } finally {
                                    // Closing the object stream also closes the file stream it
                                    // wraps; the file stream is closed directly only when the
                                    // object stream was never created.
                                    try {
                                        if (in != null) {
                                            in.close();
                                        } else if (fileIn != null) {
                                            fileIn.close();
                                        }
                                    } catch (Exception ex) {
                                        Debug.printStackTrace(Debug.CRITICAL,
                                            _TAG,
                                            "Failed to close input stream on "
                                            + planBackupFile.getAbsolutePath()
                                            , ex);
                                    }
                                }
                            }
                            // Deletion runs only once the name parsed as plan_NAME.bak, and a
                            // failed delete is only logged.
                            b = planBackupFile.delete();
                            if (!b) {
                                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                    "Failed to erase plan backup file "
                                    + planBackupFile.getAbsolutePath());
                            }
                        }
                    }
                    // Writes null under the plan key once a backup file was found and its name
                    // parsed.
                    PersistenceEngine.getEngine().save(key, null, false);
                } else {
                    Debug.println(Debug.INFORMATIONAL, _TAG,
                        "Plan file does not exist now, so I won't save it");
                }
            }
        }
        /**
         * Turns a missing class into an Error, so the String lookup above never needs a checked
         * exception.
         */
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }

    private class _ChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent ev) {
            try {
                // A source that is not a ServerID throws here and is logged in the catch with its
                // class name.
                ServerID serverID = (ServerID)ev.getSource(); //whack out if not ServerID
                ServerID selectedServerID = _getSelectedServerID();
                if (selectedServerID == null) {
                    return;
                }

                // Servers are matched by host address rather than by reference, so an event from
                // another ServerID object for the same address still updates the bar.
                if (selectedServerID.getIPAddress().getHostAddress()
                    .equals(serverID.getIPAddress().getHostAddress())) {
                    final ServerID finalServerID = serverID;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _writeStatusBarMessage(finalServerID);
                        }
                    });
                }
            } catch (Exception ex) {
                String clazz = (ev.getSource() == null ? "null" : ev.getSource().getClass().getName());
                Debug.printStackTrace(Debug.CRITICAL, _TAG
                    , "Somehow we got a ChangeEvent from a " + clazz, ex);
            }
        }
    }

    /**
     * Copies the selected server's stored user and password into the fields when it saves
     * passwords, otherwise blanks them. The radio button matches that choice and the watcher is
     * marked clean.
     */
    private class _PopulateUserInfo implements Runnable {

        public void run() {
            ServerID serverID = _getSelectedServerID();
            if (serverID == null) {
                return;
            }

            // Setting a radio button with setSelected does not fire its action listeners, so
            // loading here leaves the ServerID's save choice unchanged.
            if (serverID.isSavePassword()) {
                _userTF.setText(serverID.getUserID());
                String pw = "";
                if (serverID.getPassword() != null) {
                    pw = serverID.getPassword().getClearText();
                }
                _passwordTF.setText(pw);
                _saveRB.setSelected(true);
            } else {
                _userTF.setText("");
                _passwordTF.setText("");
                _forgetRB.setSelected(true);
            }
            _userInfoWatcher.markClean();
        }
    }

    /**
     * Any edit to user, password or the save choice marks the credentials dirty and resets the
     * server-edited flag, so OK then proceeds with what was typed.
     */
    private class _UserInfoWatcher
        extends AbstractDocumentListener
        implements ActionListener {

        /**
         * When false, edits are ignored entirely; the worker turns this off while it writes
         * credentials into the ServerID.
         */
        private boolean _enabled  = true;
        private boolean _dirty = false;

        boolean isDirty() {
            return _dirty;
        }
        void markClean() {
            _dirty = false;
        }
        void markDirty() {
            _dirty = true;
        }

        void setEnabled(boolean b) {
            _enabled = b;
        }
        public void textChanged(DocumentEvent docEvent, String newText) {
            _userInfoEdited();
        }
        public void actionPerformed(ActionEvent ev) {
            _userInfoEdited();
        }
        /**
         * Edits made by code also arrive here, so loading credentials leaves the watcher dirty
         * until markClean runs after it.
         */
        private void _userInfoEdited() {
            if (!_enabled) {
                return;
            }
            _dirty = true;
            _setserverFieldEditedSinceUserInfoInput(false);
        }
    }
}
