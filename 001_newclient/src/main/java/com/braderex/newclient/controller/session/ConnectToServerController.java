/*
 * Loads the list of trap recipients from the server into a configure-traps dialog, lets the user
 * add and remove entries locally, and writes the whole edited list back when OK is pressed.
 * initializeView takes the session from the dialog parameters and keeps it for the OK action. Both
 * the read and the write pass the session's client token to the ISanMgrInterface from its login
 * info. Add and remove change only the dialog's table, so nothing reaches the server until OK.
 * Each action is a static nested class holding the controller, through which it reaches the view
 * and session.
 */
package com.braderex.newclient.controller.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.sanmgr.PermissionException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.common.sanmgr.data.TrapRecipientInfo;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.trap.IConfigureTrapsDialog;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.AbstractAction;

public class ConnectToServerController extends XulDialogController {
    /**
     * Public resource keys for invalid-entry, invalid-port and invalid-IP messages and texts,
     * resolved through XulController.getString.
     */
    public static final String MESSAGE_INVALID_ENTRY =
        "configureTrapsDialog.inavalidEntryMsg.text";

    public static final String TEXT_INVALID_ENTRY =
        "configureTrapsDialog.inavalidEntryText.text";

    public static final String MESSAGE_INVALID_PORT =
        "configureTrapsDialog.inavalidPortMsg.text";

    public static final String TEXT_INVALID_PORT =
        "configureTrapsDialog.inavalidPortText.text";

    public static final String MESSAGE_INVALID_IP =
        "configureTrapsDialog.inavalidIPAddMsg.text";

    public static final String TEXT_INVALID_IP =
        "configureTrapsDialog.inavalidIPAddText.text";

    /**
     * Set by initializeView and read by the OK action to reach the server.
     */
    private ISession _session = null;

    public ConnectToServerController(IConfigureTrapsDialog view) {
        super(view);

        // Registers the four button actions under their action keys, each holding this controller.
        putAction("enableTrapForwarding.action", new _EnableForwardingAction(this));
        putAction("add.action", new _AddAction(this));
        putAction("remove.action", new _RemoveAction(this));
        putAction("ok.action", new _OKAction(this));
    }

    /**
     * Loads the trap recipients from the server into the view.
     *
     * @param properties is the set of init properties for the dialog
     */
    @Override
    public void initializeView(Parameters properties) {
        // Any failure while fetching recipients is logged at CRITICAL level and swallowed, leaving
        // the view without recipient data; _session is still kept if it was read before the
        // failure.
        try {
            _session = (ISession) properties.getObject("ISession");
            long token = _session.getBasicLoginInfo().getClientToken();
            TrapRecipientInfo recipientInfo = _session.getBasicLoginInfo()
                .getISanMgrInterface().getTrapRecipients(token);

            _dialog().setTrapRecipientInfo(recipientInfo);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }
    }

    /**
     * Gets called before the view is closed.
     */
    @Override
    public void finalizeView() {
    }

    /* Private methods------------------------------------------------------- */

    private IConfigureTrapsDialog _dialog() {
        return (IConfigureTrapsDialog) getView();
    }

    /**
     * Action for enabling trap forwarding
     */
    private static class _EnableForwardingAction extends AbstractAction {
        private final ConnectToServerController controller;

        private _EnableForwardingAction(ConnectToServerController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Action for Add button
     */
    private static class _AddAction extends AbstractAction {
        private final ConnectToServerController controller;

        private _AddAction(ConnectToServerController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // A fresh Parameters object carries data both ways: the selected recipient into the
            // add dialog, and the chosen option and resulting recipient back out.
            Parameters properties = new Parameters();

            //Get the selected entry
            List list = controller._dialog().getSelectedTrapRecipient();

            // With a selection, only the first selected recipient is passed on, as its clone, so
            // the add dialog can start from it; with none, the add dialog gets no TrapRecipient
            // entry.
            if (list.size() > 0) {
                properties.setObject(
                    "TrapRecipient", ((TrapRecipient) list.get(0)).clone());
            }

            controller.openDialog("AddRecipientDialog.xml", properties);

            // The outcome is read from the same Parameters right after openDialog returns; an
            // accepted dialog with no recipient gives the invalid-entry warning, and any other
            // option changes nothing.
            if (properties.getSelectedOption() == IDialog.ACCEPT_OPTION) {
                TrapRecipient recipient = (TrapRecipient) properties
                    .getObject("TrapRecipient");

                if (recipient != null) {
                    // The accepted recipient goes to addToAvailableTable whether or not a row was
                    // selected before.
                    controller._dialog().addToAvailableTable(recipient);
                } else {
                    controller
                        .showWarnBox(XulController.getString(ConnectToServerController.MESSAGE_INVALID_ENTRY));
                }
            }
        }
    }

    /**
     * Action for Remove button
     */
    private static class _RemoveAction extends AbstractAction {
        private final ConnectToServerController controller;

        private _RemoveAction(ConnectToServerController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // Removal affects only the dialog's table; the server's list changes only when OK
            // sends the full TrapRecipientInfo.
            controller._dialog().removeSelectedFromAvailableTable();
        }
    }

    /**
     * Action for OK button
     */
    private static class _OKAction extends AbstractAction {
        private final ConnectToServerController controller;

        private _OKAction(ConnectToServerController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // The view's current recipient info, with all local additions and removals, is sent in
            // a single setTrapRecipients call.
            TrapRecipientInfo recipientInfo = controller._dialog()
                .getTrapRecipientInfo();

            try {
                long token = controller._session.getBasicLoginInfo()
                    .getClientToken();

                controller._session.getBasicLoginInfo().getISanMgrInterface().setTrapRecipients(
                    token, recipientInfo);
            } catch (SANMgrException ex) {
                // A PermissionException in the chain selects the permission-denied text; other
                // SANMgrException failures and RemoteException get the generic failure text. These
                // are shared failDialog keys, not constants of this class.
                if (ex.getChainedThrowable(PermissionException.class) != null) {
                    controller
                        .showErrorBox(XulController.getString("failDialog.permissionDenied.text"));
                } else {
                    controller
                        .showErrorBox(XulController.getString("failDialog.operationFailed.text"));
                }
            } catch (RemoteException ex) {
                controller
                    .showErrorBox(XulController.getString("failDialog.operationFailed.text"));
            }

            // The dialog closes after the attempt whether or not it succeeded, so an error box is
            // followed by closing the dialog.
            controller._dialog().close();
        }
    }
}
