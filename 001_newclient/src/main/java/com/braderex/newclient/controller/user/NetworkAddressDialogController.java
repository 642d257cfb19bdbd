/*
 * Collects one network address for the remote access list and hands it back to the opener as a
 * RemoteAccessRow through the shared Parameters. initializeView must run first, because it stores
 * the session and the opener's table model that the OK action uses. On OK, empty input or an
 * address the IPAddress constructor rejects with UnknownHostException shows the add-failed error.
 * A row already in the table shows the duplicate error. Otherwise the row is stored under
 * "remoteAccessRow" and the dialog closes.
 */
package com.braderex.newclient.controller.user;

import com.braderex.common.coremodel.IPAddress;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.user.INetworkAddressDialog;
import com.braderex.newclient.view.user.RemoteAccessRow;

import java.awt.event.ActionEvent;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;

public class NetworkAddressDialogController extends XulDialogController {
    
    private Parameters _params = null;
    private ISession _session = null;
    
    /**
     * The opener's table model, used here only to look up duplicates.
     */
    private ListTableModel _remoteAccessTableModel = null;
    
     public NetworkAddressDialogController(INetworkAddressDialog view) {
        super(view);
        
        putAction("ok.action", new _OKAction(this));
    }

    public void initializeView(Parameters params) {
       	_params = params;
        _session = (ISession) params.getObject("ISession");
        _remoteAccessTableModel = (ListTableModel) params.getObject("remoteAccessTableModel");
    }
    
    public void finalizeView() {
    }

// Implementation        

    private static class _OKAction extends AbstractAction {
        private final NetworkAddressDialogController controller;

        private _OKAction(NetworkAddressDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        	long clientToken = controller._session.getBasicLoginInfo().getClientToken();
            String errorMessage = null;
        	String ipAddress = controller._dialog().getNetworkAddress();
        	// Null and empty input are both rejected before any parsing, with the same message
        	// used for an unresolvable address.
        	if (ipAddress != null && ipAddress.length() > 0) {
        		try {
	        		// The access entry pairs the parsed address with the logged-in user's name, so
	        		// the row records who added it.
	        		RemoteAccessInfo.AccessElement element = new RemoteAccessInfo.AccessElement(new IPAddress(ipAddress), controller._session.getUser().getName());
	        		RemoteAccessRow row = new RemoteAccessRow(element);
        			// Duplicates are judged by findRowIndex on the opener's table, so that model's
        			// row matching decides what counts as the same address.
        			if(!controller.containsRow(row)) {							        			
				    	controller._params.setObject("remoteAccessRow", row);
				        // The dialog closes only after the row has been stored, so the opener can
				        // read it as soon as the dialog is gone.
				        controller._dialog().close();
	        		} else {
	        			controller.showErrorBox(XulController.getString("remoteAccessView.duplicateIPFailed.text"));
			        } 
        		} catch(UnknownHostException uhe) {
					controller.showErrorBox(XulController.getString("remoteAccessView.addIPFailed.text"));
        		}
	        } else {
				controller.showErrorBox(XulController.getString("remoteAccessView.addIPFailed.text"));
	        }
        }
    }

	private INetworkAddressDialog _dialog() {
		return (INetworkAddressDialog) getView();
	}

	
	/**
	 * A non-negative index means the row is already listed; -1 means it is new.
	 */
	public boolean containsRow(RemoteAccessRow row) {
        int rowIndex = _remoteAccessTableModel.findRowIndex(row);
        return (rowIndex >= 0);
    }
        
    public String getHelpKey() {
        return "addip.id";
    }       
}
