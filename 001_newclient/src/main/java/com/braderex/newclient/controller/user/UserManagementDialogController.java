/*
 * Backs the user list dialog. initializeView stores the session and lets the view build its table
 * model from it. The add and change actions each open UserDialog.xml with a new Parameters object
 * that holds the session, a change flag and a clone of the selected user. Only when that dialog is
 * accepted and reports SUCCESS_RC do they wrap the returned user in a UserListTableRow and add it
 * or replace the row. The remove action and the OK action delegate to the view. The filter action
 * edits the selected user's event filter in place.
 */
package com.braderex.newclient.controller.user;

import com.braderex.common.event.EventFilter;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.eventfilter.EventFilterDialog;
import com.braderex.newclient.view.user.IUserDialog;
import com.braderex.newclient.view.user.IUserManagementDialog;
import com.braderex.newclient.view.user.UserListTableRow;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class UserManagementDialogController
    extends XulDialogController
{

    // The parameters that were passed in
    private Parameters _params = null;
    private ISession _session = null;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    public UserManagementDialogController(IUserManagementDialog view)
    {
        super(view);

        // setup actions defined in .xul
        putAction("ok.action", new _OKAction(this));
        putAction("setup.action", new _SetupAction(this));
        putAction("add.action", new _AddAction(this));
        putAction("change.action", new _ChangeAction(this));
        putAction("remove.action", new _RemoveAction(this));
        putAction("showUserEventFilter", new _ShowUserEventFilterAction(this));
    }

    // ************************************************************************
    // Class Methods
    // ************************************************************************

    public void initializeView(Parameters params)
    {
        // save the parameters
        _params = params;

        _session = (ISession)params.getObject("ISession");

        long clientToken = _session.getBasicLoginInfo().getClientToken();

        // The view fills its model from the session; the actions below depend on that model for
        // rows and selection.
        _dialog().initializeModel(_session);
    }

    public void finalizeView()
    {
    }

    private IUserManagementDialog _dialog()
    {
        return (IUserManagementDialog)getView();
    }

    // ************************************************************************
    // Action Methods
    // ************************************************************************

    private static class _OKAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _OKAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            //update user changes
            controller._dialog().actionPerformed(e);

            controller._dialog().close();
        }
    }

    private static class _SetupAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _SetupAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Open the dialog

            Parameters params = new Parameters();

            WindowFeatures features = new WindowFeatures();
            // The notification dialog takes the same modality as this dialog.
            features.setModal(controller._dialog().isModal() ? Boolean.TRUE : Boolean.FALSE);
            params.setObject("ISession", controller._session);
            // Only the session is passed, and nothing is read back after the dialog returns.
            controller.openDialog("EventNotificationDialog.xml", params, features);

        }
    }

    private static class _AddAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _AddAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Open the dialog
        	Parameters params = new Parameters();

            // False makes UserDialogController treat the dialog as an add, and it uses the
            // "addusers.id" help key.
            params.setObject("UserChangeFlag", new Boolean(false));
            params.setObject("ISession", controller._session);


    		int row = controller._dialog().getTheSelectedRow();
    		// A row index of -1 means nothing is selected, and the dialog then opens without a
    		// template user.
    		if(row != -1){
    			User selectedUser = (User)controller._dialog().getThisRow(row);
    			if(selectedUser != null)
    			{
    				// The selected user serves as a template: its clone keeps the other fields but
    				// gets an empty password and the default event filter.
    				User theClonneUser = (User)selectedUser.clone();
    				theClonneUser.setPassword("");
    				theClonneUser.setEventFilter(EventFilter.getDefaultEventFilter());
    				params.setObject("User",theClonneUser);
    			}
    		}

            controller.openDialog("UserDialog.xml", params);

            // Both checks are needed: accepting the dialog is not enough, because
            // UserDialogController also records whether the server call succeeded.
            if (params.getSelectedOption() == IDialog.ACCEPT_OPTION)
            {
                Object rc = params.getObject("ReturnCode");

                if(rc == IUserDialog.SUCCESS_RC){
                	User user = (User)params.getObject("User");
                    // The returned user is wrapped as a table row before the view adds it.
                    User newUser = new UserListTableRow(user);
                    controller._dialog().addUser(newUser);
                }
            }
        }
    }

    private static class _ChangeAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _ChangeAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {

            Parameters params = new Parameters();

            params.setObject("UserChangeFlag", new Boolean(true));

            params.setObject("ISession", controller._session);


            int row = controller._dialog().getTheSelectedRow();

            // With no selection the action does nothing.
            if(row == -1){
                return;
            }
            User selectedUser = (User)controller._dialog().getThisRow(row);

            if(selectedUser != null)
            {
                // The child dialog gets a clone, while the original selectedUser is passed to
                // updateUser together with the new row.
                User theCloneUser = (User)selectedUser.clone();
                params.setObject("User",theCloneUser);
                // Open the dialog
                controller.openDialog("UserDialog.xml", params);

                if (params.getSelectedOption() == IDialog.ACCEPT_OPTION)
                {
                	Object rc = params.getObject("ReturnCode");

                    if(rc == IUserDialog.SUCCESS_RC){
                    User user = (User)params.getObject("User");
                    User newUser = new UserListTableRow(user);

                    // The view receives the row index, the old user and the replacement row.
                    controller._dialog().updateUser(row, selectedUser, newUser);

                    }
                }
            }
        }
    }

    private static class _RemoveAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _RemoveAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            //get the current selected rows

            List users = controller._dialog().getSelectedRows();

            // An empty selection does nothing. If removeUsers returns false, the view's own error
            // message is shown.
            if(users.size() > 0)
            {
            	if(!controller._dialog().removeUsers(users))
                	controller.showErrorBox(controller._dialog().getErrorMessage());
            }
        }
    }



    private static class _ShowUserEventFilterAction
    extends AbstractAction
    {
        private final UserManagementDialogController controller;

        private _ShowUserEventFilterAction(final UserManagementDialogController controller)
        {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
        	//Find the selected user
        	int row = controller._dialog().getTheSelectedRow();

        	if(row == -1) return;
        	else
        	{
        		User user = (User)controller._dialog().getThisRow(row);
        		// A row with no user object ends the action quietly.
        		if(user == null)
        		{
        			return;
        		}

        		EventFilterDialog filterDialog = new EventFilterDialog(user.getEventFilter(),
        				EventFilterDialog.EMAIL_FILTER_MODE);
        		filterDialog.show();

            	// A result of 0 applies the chosen filter; any other result leaves the user's
            	// filter unchanged.
            	if(filterDialog.getResult() == 0)
            	{
            		//Get selected filters
            		EventFilter newFilter = filterDialog.getSelectedFilter();

            		// The filter is set directly on the user object held by the table, and no
            		// server call is made in this action.
            		user.setEventFilter(newFilter);
            	}
        	}

         }
    }

}
