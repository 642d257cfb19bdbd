/*
 * Shows the server's active client sessions and lets the user disconnect sessions other than their
 * own. initializeView stores the session, has the view build its model from it, and registers a
 * listener on the server's "ClientCount" property so the list is rebuilt whenever that count
 * changes. finalizeView removes that same listener, so the two calls must be paired. OK forwards
 * its event to the view and then closes. Disconnect terminates a selected session through the
 * server interface and rebuilds the list.
 */
package com.braderex.newclient.controller.user;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanmgr.data.SessionInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.user.IActiveSessionsView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ActiveSessionsViewController extends XulDialogController {
	private Parameters _params = null;
    private ISession _session = null;

    private User _user = null;
    private RemoteAccessInfo _remoteAccess = null;
    private ISanMgr _isanMgr = null;
    
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String _MESSAGE_TITLE = rm.getString("common.message.title.text");
    
    /**
     * A single listener instance per controller, so finalizeView can remove exactly the object
     * that initializeView added.
     */
    private ActiveSessionsListener activeListener = new ActiveSessionsListener();
    
    public ActiveSessionsViewController(IActiveSessionsView view) {
        super(view);
        
        putAction("ok.action", new _OKAction(this));
        putAction("disconnect.action", new _DisconnectAction(this));
    }

    public void initializeView(Parameters params) {    
    	_params = params;
        _session = (ISession) params.getObject("ISession");
        _remoteAccess = (RemoteAccessInfo) params.getObject("remoteAccess");
        
        long clientToken = _session.getBasicLoginInfo().getClientToken();
        _dialog().initializeModel(_session);
        // The view reports a failure to build its model through getErrorMessage instead of
        // throwing, so it is checked here after the build.
        if (_dialog().getErrorMessage() != null)
            showErrorBox(_dialog().getErrorMessage());
        
        //add listener
        _session.getServerPropertyProxy().addPropertyChangeListener("ClientCount", activeListener);
    }
    
    private class ActiveSessionsListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// Any ClientCount change rebuilds the whole model from the session, on the event thread
			// (the change comes in on a callback thread), so it cannot interleave with Disconnect's.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_dialog().initializeModel(_session);
				}
			});
		}
    	
    }

    public void finalizeView() {
    	//remove listener
    	_session.getServerPropertyProxy().removePropertyChangeListener("ClientCount", activeListener);
    }

// Implementation        

    private static class _OKAction extends AbstractAction {
        private final ActiveSessionsViewController controller;

        private _OKAction(ActiveSessionsViewController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller._dialog().actionPerformed(e);
        	controller._dialog().close();
        }
    }

    private static class _DisconnectAction extends AbstractAction {
        private final ActiveSessionsViewController controller;

        private _DisconnectAction(ActiveSessionsViewController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            String errorMessage = null;
            long clientToken = controller._session.getBasicLoginInfo().getClientToken();
            List sessionList = controller._dialog().getSelectedSessions();
            Iterator iter = sessionList.iterator();
            while(iter.hasNext()) {
            	SessionInfo info = (SessionInfo)iter.next();
	        	try {
	        		// The user's own session is recognised by its client token; selecting it shows
	        		// an error box instead of terminating it.
	        		if(clientToken != info.getClientToken()) {  
	        			if(controller.showConfirmBox(XulController.getString("activeSessionsView.confirm.text"))) {
	        				// The caller's token identifies who asks and the selected session's
	        				// token identifies which session ends; the list is then rebuilt from
	        				// the server.
	        				controller._session.getBasicLoginInfo().getISanMgrInterface().terminateActiveSession(clientToken, info.getClientToken());
	        			
	        				//refresh
	        				controller._dialog().initializeModel(controller._session);
        			
	        			}
	        			// Handling stops at the first selected session that is not the user's own,
	        			// confirmed or not; each own-session entry met before it has already
	        			// produced its own error box.
	        			return;
	        		} else {
	        			errorMessage = XulController.getString("activeSessionsView.canDeleteSelf.text");
	        			controller.showErrorBox(errorMessage);
	        		}
	        	} catch (Exception ex) {
	        		// Any failure, including one from the server call, shows the disconnect-failed
	        		// message and moves on to the next selected session.
	        		errorMessage = XulController.getString("activeSessionsView.disconnectFailed.text");
	        		controller.showErrorBox(errorMessage);
	        	}
            }
        }
    }

	private IActiveSessionsView _dialog() {
		return (IActiveSessionsView) getView();
	}             
    
}
