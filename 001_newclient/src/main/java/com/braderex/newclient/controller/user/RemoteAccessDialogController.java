/*
 * Backs the remote access dialog, which lets a user turn remote sessions on or off and limit them
 * with an address list. initializeView reads the session from the passed parameters, shows the
 * license's client limit as the session maximum, and loads the current RemoteAccessInfo from the
 * SAN manager into the view. The access-mode actions change only the RemoteAccessInfo held here,
 * and the add and remove actions edit the view's table. The OK action sends the view's
 * RemoteAccessInfo back to the SAN manager and closes the dialog. initializeView must run before
 * any action fires, because every action reads _params or _session.
 */
package com.braderex.newclient.controller.user;

import com.braderex.common.debug.Debug;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.user.IRemoteAccessView;
import com.braderex.newclient.view.user.RemoteAccessRow;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Each action is a static nested AbstractAction that keeps a reference to this controller and is
 * registered in the constructor under the name the .xul file uses for it.
 */
public class RemoteAccessDialogController extends XulDialogController
{

    // The parameters that were passed in
    private Parameters _params = null;
    /**
     * Set from the "ISession" parameter in initializeView; the actions get the client token and
     * the SAN manager interface through it.
     */
    private ISession _session = null;
    private User _user = null;

    /**
     * Loaded in initializeView and left null if the remote call throws; the access-mode actions
     * change this object in place rather than the view's copy.
     */
    private RemoteAccessInfo _remoteAccessInfo = null;
    
    private ISanMgr _isanMgr = null;
    private ILicense _license = null;

    private List accessControlList = null;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    public RemoteAccessDialogController(IRemoteAccessView view)
    {
        super(view);
        
        // setup actions defined in .xul
        putAction("ok.action", new _OKAction(this));
        putAction("add.action", new _AddAction(this));
        // The three access-mode choices are registered under ".id" keys, while the buttons use
        // ".action" keys.
        putAction("accessall.id", new _AccessAll(this));
        putAction("accessexcept.id", new _ExceptAccess(this));
        putAction("accessonly.id", new _OnlyAccess(this));
        putAction("remove.action", new _RemoveAction(this));
        putAction("enableRemoteAccess.action", new _RemoteAccessEnabled(this));

    }

    // ************************************************************************
    // Class Methods
    // ************************************************************************

    public void initializeView(Parameters params)
    {
        // save the parameters
        _params = params;
        // The caller must supply the session under "ISession", because the next line dereferences
        // it without a check.
        _session = (ISession)params.getObject("ISession");
        
        // The license's client limit becomes the upper bound shown for remote sessions.
        int max = _session.getLicense().getClientLimit();
        
        _dialog().setMaxRemoteSessions(max);

             
        // This token identifies the login to the SAN manager, both when the info is read here and
        // when it is written in the OK action.
        long clientToken = _session.getBasicLoginInfo().getClientToken();
        
        
        try	
        {
        	// If this call throws, _remoteAccessInfo stays null. If a later view call throws
        	// instead, the field is already set. In both cases the catch below only logs.
        	_remoteAccessInfo = _session.getBasicLoginInfo().getISanMgrInterface().getRemoteAccessInfo(clientToken);
        	// A null result is only reported on the console and is still passed to the view on the
        	// next line.
        	if (_remoteAccessInfo == null )
        		System.out.println("null acc info!");
        	_dialog().setRemoteAccessInfo(_remoteAccessInfo);
        	// Runs only when the fetch and the hand-off to the view both succeeded.
        	_dialog().setTableState();
      	
        }
        catch(Exception ex)
        {
        	// The failure is logged and the dialog stays open with whatever state the view had
        	// before.
        	Debug.println("Encountered empty access list new install or not set up yet");
        }
    }    public void finalizeView()
    {
    }

    private IRemoteAccessView _dialog()
    {
        return (IRemoteAccessView)getView();
    }
    
    // ************************************************************************
    // Action Methods 
    // ************************************************************************

    private static class _OKAction
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _OKAction(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The caller reads the chosen maximum back from the shared parameters under
            // "maxRemoteSessions".
            controller._params.setInt("maxRemoteSessions", controller._dialog().getMaxRemoteSessions());
                       
            RemoteAccessInfo remoteAccessInfo = controller._dialog().getRemoteAccessInfo();
                      
            
            // Turning remote sessions off needs confirmation. If the user declines, the checkbox
            // is turned back on and the method returns without saving or closing.
            if (!remoteAccessInfo.isAllowRemoteSessions())
            {
            	
                    if ( !controller.showConfirmBox(XulController.getString(
                            "remoteAccessView.remoteAccessWarn.text")))
                    {         
                    	//set the field back to the way it was before we started
                        controller._dialog().setAllowRemoteSessions(true);
                        return;
                    }       
            } 
                       
            // Writes the chosen mode back into the view and reloads the table from the view's
            // access control list. At most one branch runs, and the last two test opposite values
            // of isAccessListAllow.
            if(remoteAccessInfo.isAllowAnyRemoteClient()			)
            {
            	controller._dialog().setAllowAnyRemoteSessions(true);	
            }
            else if(remoteAccessInfo.isAccessListAllow())
            {
            	controller._dialog().setAccessListAllow(true);
            	List accessControlList = controller._dialog().getAccessControlList();
            	controller._dialog().setTableData(accessControlList);
            	
            }
            else if(!remoteAccessInfo.isAccessListAllow()				)
            {
            	controller._dialog().setAccessListAllow(false);
            	List accessControlList = controller._dialog().getAccessControlList();
        		controller._dialog().setTableData(accessControlList);
            }
           
      
            try
            {
            	long token = controller._session.getBasicLoginInfo().getClientToken();
            	// Any failure here shows the authorization-failed message, but execution
            	// continues, so the dialog still closes below.
            	controller._session.getBasicLoginInfo().getISanMgrInterface().setRemoteAccessInfo(token, remoteAccessInfo);
            }
            catch(Exception rex)
            {
            	controller.showErrorBox(
                        XulController.getString(
                            "remoteAccessView.authorizationFailed.text"));
            }
            
            
            controller._dialog().setMaxRemoteSessions(controller._dialog().getMaxRemoteSessions());
            //for now just set the remote access back into the object...
            controller._dialog().setRemoteAccessInfo(remoteAccessInfo);
                       
            // Reached whether or not the save succeeded; only a declined confirmation keeps the
            // dialog open.
            controller._dialog().close();

           
        } // end actionPerformed
    } // end OK action
   
    
    private static class _AddAction
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _AddAction(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            RemoteAccessRow row = null;         
            // The child dialog gets the same _params object, so it can see this table model, and
            // its selected option and "remoteAccessRow" are read back from that object.
            controller._params.setObject("remoteAccessTableModel", controller._dialog().getRemoteAccessTableModel());
            // Open the dialog
            controller.openDialog("NetworkAddressDialog.xml", controller._params);
            
            // A row is added only when the address dialog was accepted and returned a non-null
            // row.
            if (controller._params.getSelectedOption() == IDialog.ACCEPT_OPTION)
            {
            	try
            	{
            		row = (RemoteAccessRow)controller._params.getObject("remoteAccessRow");
            		
            		if(row == null )
            		{
            			return;
            		}
            		
            		
            		// Any exception while reading or adding the row is swallowed without a
            		// message.
            		controller._dialog().addRow(row);
                  
            		         
            	}
            	catch(Exception allEx){
                }
            }
        }
    }
    
    private static class _RemoveAction
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _RemoveAction(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            //get the current selected row
        	String errorMessage = null;
        	long clientToken = controller._session.getBasicLoginInfo().getClientToken();
        	// Rows are removed only when the view reports at least one selected entry. A failure
        	// shows the remove-failed message.
        	List selectedAccessList = controller._dialog().getSelectedAccessList();
       
          	try
           	{
          		if(selectedAccessList.size() > 0)
          		{
          			controller._dialog().removeSelectedRows();
          		}
           	}  
    	        
           	catch(Exception ex)
           	{
           		errorMessage = XulController.getString("remoteAccessView.removeIPFailed.text");
           		controller.showErrorBox(errorMessage);
           	} 
        }
    }
    
    private static class _AccessAll
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _AccessAll(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }
        //user is allowing ALL remote access from ANY address, no need to call the sanmgr here since that will
        //be taken care of when we write out the information when the users clicks 'OK' 
        public void actionPerformed(ActionEvent e)
        {
        	Parameters param = new Parameters();                     
        	long clientToken = controller._session.getBasicLoginInfo().getClientToken();
       	
        	long new_client_token = controller._session.getBasicLoginInfo().getClientToken();
        	          
           	String errorMessage = null;
           	
           	try
           	{
           		// If the info failed to load in initializeView, this throws, and the user sees the
           		// authorization-failed message while the stack trace is logged.
           		controller._remoteAccessInfo.setAllowAnyRemoteClient(true);
           	}catch(Exception ex)
           	{
           		errorMessage = XulController.getString("remoteAccessView.authorizationFailed.text");
           		controller.showErrorBox(errorMessage);
        		Debug.printStackTrace(Debug.INFORMATIONAL, "RemoteAccess failed " , ex);   
           	}
        }
    }
    
    private static class _ExceptAccess
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _ExceptAccess(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
          	Parameters param = new Parameters();                     
           	long clientToken = controller._session.getBasicLoginInfo().getClientToken();
           	// Reads the list from the view's RemoteAccessInfo, which is a separate reference from
           	// the controller's field.
           	List _noAccessList = controller._dialog().getRemoteAccessInfo().getAccessControlList();
        	String errorMessage = null;
          	
           	try
           	{
           		// The except choice is stored as access-list-allow false, together with the view's
           		// current list.
           		controller._remoteAccessInfo.setAccessListAllow(false);
        		controller._remoteAccessInfo.setAccessControlList(_noAccessList);
           	}catch(Exception ex)
           	{
           		errorMessage = XulController.getString(
           				"remoteAccessView.authorizationFailed.text");
           		controller.showErrorBox(errorMessage);
           		Debug.printStackTrace(Debug.INFORMATIONAL, "RemoteAccess failed " , ex);        		
           	}

        }
    }
    
    private static class _OnlyAccess
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _OnlyAccess(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
           	long clientToken = controller._session.getBasicLoginInfo().getClientToken();
          	
           	String errorMessage = null;
          	
           	try
           	{
           		
           		// This reads from the held info, so a missing info shows the authorization-failed
           		// message and logs the trace.
           		controller._remoteAccessInfo.getAccessControlList();
           		
                
           	}catch(Exception ex)
           	{
           		errorMessage = XulController.getString(
           				"remoteAccessView.authorizationFailed.text");
           		controller.showErrorBox(errorMessage);
        		Debug.printStackTrace(Debug.INFORMATIONAL, "RemoteAccess failed " , ex);        		
           	}
        }
    }
    
    private static class _RemoteAccessEnabled
    extends AbstractAction
    {
        private final RemoteAccessDialogController controller;

        private _RemoteAccessEnabled(final RemoteAccessDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
        	String errorMessage = null;
        }
    }
    
}
