/*
 * Backs the dialog that adds a new user or changes an existing one. initializeView reads the
 * session, an optional User and an optional change flag from the parameters, and keeps a clone of
 * the user as a snapshot. The OK action validates the password, then calls changeUser or addUser
 * on the SAN manager depending on the view's change flag. On any failure it copies the snapshot
 * back into the edited user and leaves the dialog open. The outcome goes back to the caller
 * through the shared parameters under "User" and "ReturnCode", which
 * UserManagementDialogController checks.
 */
package com.braderex.newclient.controller.user;

import com.braderex.common.event.EventFilter;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.eventfilter.EventFilterDialog;
import com.braderex.newclient.view.user.IUserDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UserDialogController
    extends XulDialogController
{
    // The parameters that were passed in
    private Parameters _params = null;
    private ISession _session = null;
    /**
     * Null when no user was passed in, and in that case nothing is restored on failure.
     */
    private User _theCopyUser  = null;
    /**
     * Three states: null when the caller passed no flag, otherwise true for change and false for
     * add.
     */
    private Boolean _change    = null;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    public UserDialogController(IUserDialog view)
    {
        super(view);

        // setup actions defined in .xul
        putAction("ok.action", new _OKAction(this));
        putAction("user.filter.define.action", new _DefineFilterAction(this));
    }

    public String getHelpKey()
    {
    	// A missing flag or true selects the change help page, and only an explicit false selects
    	// the add page. For example, the management dialog's add action passes false, which gives
    	// "addusers.id".
    	return (_change == null || _change ) ? "changeusers.id":"addusers.id";
    }
    // ************************************************************************
    // Class Methods
    // ************************************************************************

    public void initializeView(Parameters params)
    {
        // save the parameters
        _params = params;

        _session = (ISession)params.getObject("ISession");

        User user = (User)params.getObject("User");

        _change = (Boolean)params.getObject("UserChangeFlag");

        if (user != null)
        {
            // The clone is the snapshot that is copied back into the user if the password check or
            // the server call fails.
            _theCopyUser = (User)user.clone();
            _dialog().setUser(user);
        }
        // Without a flag, the view keeps whatever change state it had by default.
        if(_change != null){
        	_dialog().setChange(_change);
        }
        
    }
       public void finalizeView()
    {
    }

    private IUserDialog _dialog()
    {
        return (IUserDialog)getView();
    }

    // ************************************************************************
    // Action Methods
    // ************************************************************************

    private static class _OKAction
        extends AbstractAction
    {
        private final UserDialogController controller;

        private _OKAction(final UserDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
        	if(!controller._dialog().validatePassword()){
        		// On a failed password check, the user is restored (when a snapshot was taken),
        		// FAILED_RC is set and the dialog stays open.
        		if(controller._theCopyUser != null){
        		    controller._dialog().getUser().copy(controller._theCopyUser);
        		}
        		controller._params.setObject("ReturnCode", IUserDialog.FAILED_RC);

        		controller.showErrorBox(controller._dialog().getErrorMessage());

        			return;
        	}
        	User user = controller._dialog().getUser();
            // The user is stored before the server call, so the caller receives this object even
            // on failure; the caller must check "ReturnCode" to tell the two cases apart.
            controller._params.setObject("User", user);

            long clientToken = controller._session.getBasicLoginInfo().getClientToken();
            String errorMessage = null;

            try
            {
            	// The error text is chosen before the call, so the catch block shows the message
            	// that matches the attempted operation.
            	if(controller._dialog().getChange()){

            		errorMessage = XulController.getString("userManagementDialog.changeFailed.text");
            		controller._session.getBasicLoginInfo().getISanMgrInterface().changeUser(clientToken, user);
            	}
            	else{
            		errorMessage = XulController.getString("userManagementDialog.addFailed.text");
            		controller._session.getBasicLoginInfo().getISanMgrInterface().addUser(clientToken, user);
            	}
            }
            catch(Exception allEx){
            	// On failure the return code is FAILED_RC, the user is restored from the snapshot,
            	// and the dialog stays open so the user can correct it.
            	controller._params.setObject("ReturnCode", IUserDialog.FAILED_RC);

                if(controller._theCopyUser != null){
                    user.copy(controller._theCopyUser);
                }
                controller.showErrorBox(errorMessage);
                return;
            }
            // Only this path closes the dialog. The management dialog adds or updates its table
            // only when it sees SUCCESS_RC.
            controller._params.setObject("ReturnCode", IUserDialog.SUCCESS_RC);
            controller._dialog().close();
        }
    }

    private static class _DefineFilterAction
        extends AbstractAction
    {
        private final UserDialogController controller;

        private _DefineFilterAction(final UserDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
        	// The filter dialog opens in email mode, preloaded with the view's current filter.
        	EventFilterDialog filterDialog = new EventFilterDialog(controller._dialog().getEventFilter()
        			, EventFilterDialog.EMAIL_FILTER_MODE);
        	filterDialog.show();

        	// A result of 0 applies the selected filter; any other result leaves the view's filter
        	// unchanged.
        	if(filterDialog.getResult() == 0)
        	{
        		//Get selected filters
        		EventFilter newFilter = filterDialog.getSelectedFilter();

        		controller._dialog().setEventFilter(newFilter);
        	}
        }
    }
}
