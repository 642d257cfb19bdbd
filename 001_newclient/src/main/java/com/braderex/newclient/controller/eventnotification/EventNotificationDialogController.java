/*
 * Loads event notification settings from the server into the dialog when it opens, and provides
 * three actions: OK writes the edited settings back and closes, test asks the server whether a
 * named email server is running, and user list opens a user management dialog for the same
 * session. Every server call goes through the session's login info and passes its client token.
 * The session comes from the "ISession" parameter in initializeView; when it is missing, no server
 * call is made and OK just closes the dialog. The action classes are static and reach the session
 * and view only through their owner controller.
 */
package com.braderex.newclient.controller.eventnotification;

import com.braderex.common.debug.Debug;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.eventnotification.IEventNotificationDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EventNotificationDialogController extends XulDialogController {
    
    private ISession _session;
    /**
     * Kept so the user list action can pass the same "ISession" object to the dialog it opens.
     */
    private Parameters _params;
    
    /**
     * Constructs a new controller.
     */
    public EventNotificationDialogController(IEventNotificationDialog view) {
        super(view);
        // Each action receives this controller as owner, because initializeView must have set
        // _session and _params before the actions can use them.
        putAction("ok.action", new _OKAction(this));
        putAction("testemailserver.action", new _TestServerAction(this));
        putAction("userlist.action", new _UserListAction(this));
    }
    
    
    /**
     * Sets the parameters for the dialog and initializes the view components.
     */
    public void initializeView(Parameters params) {
        _params = params;
        _session = (ISession)_params.getObject("ISession");
        if (_session != null) {
            long clientToken = _session.getBasicLoginInfo().getClientToken();
            EventNotificationInfo info = null;
            try {
                info = _session.getBasicLoginInfo().getISanMgrInterface()
                    .getEventNotificationInfo(clientToken);
                _dialog().setEventNotificationInfo(info);
            } catch (Exception ex) {
                showErrorBox(XulController.getString("eventNotificationDialog.failedServer.text"));
                Debug.printStackTrace(Debug.CRITICAL, getClass().getName() + 
                    ", failed to contact the server");
            }
        }
    }
    
    
    public void finalizeView() {
        // nothing to do
    }
    
    
    private IEventNotificationDialog _dialog() {
        return (IEventNotificationDialog)getView();
    }
    
    
    // ===================================================================
    //
    // Nested actions...
    //
    // ===================================================================
    private static class _OKAction extends AbstractAction {
        
        private final EventNotificationDialogController owner;
        
        private _OKAction(EventNotificationDialogController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            if (owner._session != null) {
                EventNotificationInfo info = owner._dialog().getEventNotificationInfo();
                // A null result means the view could not build valid settings from its fields; its
                // own error message is shown and the dialog stays open for correction.
                if (info == null) {
                    owner.showErrorBox(owner._dialog().getErrorMessage());
                    return;
                }
                
                try {
                    long clientToken = owner._session.getBasicLoginInfo().getClientToken();
                    owner._session.getBasicLoginInfo().getISanMgrInterface()
                        .setEventNotificationInfo(clientToken, info);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    owner.showErrorBox(XulController.getString("eventNotificationDialog.failedServer.text"));
                    // Returning here keeps the dialog open after a failed save, so the user's
                    // edits are not lost.
                    return;
                }
            }
            // Reached only after a successful save or when there is no session at all.
            owner._dialog().close();
        }
    }
    
    
    private static class _UserListAction extends AbstractAction {
        
        private final EventNotificationDialogController owner;
        
        private _UserListAction(EventNotificationDialogController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();
            // The user management dialog is modal exactly when this dialog is, converting the
            // boolean to the Boolean that WindowFeatures takes.
            features.setModal(owner._dialog().isModal() ? Boolean.TRUE : Boolean.FALSE);
            params.setObject("ISession", owner._params.getObject("ISession"));
            owner.openDialog("UserManagementDialog.xml", params, features);
        }
    }
    
    
    private static class _TestServerAction extends AbstractAction {
        
        private final EventNotificationDialogController owner;
        
        private _TestServerAction(EventNotificationDialogController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            boolean rc = false;
            if (owner._session != null) {
                String emailServer = owner._dialog().getEmailServer();
                // A null or empty server name is rejected before any server call: focus moves to
                // the field and an error is shown.
                if (emailServer == null || emailServer.length() == 0) {
                    owner._dialog().gotoEmailServerField();
                    owner.showErrorBox(XulController.getString("eventNotificationDialog.testServerNoServerSpecified.text"));
                    return;
                }
                
                try {
                    long clientToken = owner._session.getBasicLoginInfo().getClientToken();
                    rc = owner._session.getBasicLoginInfo().getISanMgrInterface()
                        .isEmailServerRunning(clientToken, emailServer);
                    // A false result and an exception both move focus to the server field and show
                    // the same failure text; only a true result shows the success message.
                    if (rc) {
                        owner.showInformBox(XulController.getString("eventNotificationDialog.testServerOK.text"));
                    } else {
                        owner._dialog().gotoEmailServerField();
                        owner.showErrorBox(XulController.getString("eventNotificationDialog.testServerFailed.text"));
                    }
                } catch (Exception ex) {
                    owner._dialog().gotoEmailServerField();
                    owner.showErrorBox(XulController.getString("eventNotificationDialog.testServerFailed.text"));
                }
            }
        }
    }
}
