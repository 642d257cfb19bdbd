/*
 * Shows and edits the server's trap-forwarding settings and recipient list. initializeView fetches
 * the TrapRecipientInfo from the server through the session's interface, using the client token,
 * and gives it to the view. Add opens the add-recipient dialog and passes both table models so it
 * can reject duplicates. Remove drops the selected rows from the available table. OK reads the
 * edited info back from the view, asks for confirmation in two inconsistent states, sends the info
 * to the server and closes; it relies on the session stored by initializeView.
 */
package com.braderex.newclient.controller.trap;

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

public class ConfigureTrapsDialogController extends XulDialogController {
    /**
     * Resource keys resolved through XulController.getString when a message is shown; the key
     * strings must match the resource bundle exactly as spelled.
     */
    public static final String MESSAGE_INVALID_ENTRY = "configureTrapsDialog.inavalidEntryMsg.text";
    public static final String TEXT_INVALID_ENTRY = "configureTrapsDialog.inavalidEntryText.text";
    
    public static final String MESSAGE_INVALID_PORT = "configureTrapsDialog.inavalidPortMsg.text";
    public static final String TEXT_INVALID_PORT = "configureTrapsDialog.inavalidPortText.text";

    public static final String MESSAGE_INVALID_IP = "configureTrapsDialog.inavalidIPAddMsg.text";
    public static final String TEXT_INVALID_IP = "configureTrapsDialog.inavalidIPAddText.text";
    
    public static final String MESSAGE_CONFIRM_DISABLE_TRAP_FORWARDING = "configureTrapsDialog.confirmDisableTrapForwardingMsg.text";
    public static final String MESSAGE_CONFIRM_ENABLE_TRAP_FORWARDING_WITHOUT_A_RECIPIENT = "configureTrapsDialog.confirmEnableTrapForwardingWithoutARecipientMsg.text";
        
    /**
     * Set by initializeView and used again by the OK action, so OK cannot work before
     * initialization.
     */
    private ISession _session = null;
    
    public ConfigureTrapsDialogController(IConfigureTrapsDialog view) {
        super(view);
        
        putAction("enableTrapForwarding.action", new _EnableForwardingAction(this));
        putAction("add.action", new _AddAction(this));
        putAction("remove.action", new _RemoveAction(this));
        putAction("ok.action", new _OKAction(this));
        
    }

    public void initializeView(Parameters params) {

        try    {
            _session = (ISession) params.getObject("ISession");
            long clientToken = _session.getBasicLoginInfo().getClientToken();
            
            TrapRecipientInfo trapRecipientInfo = _session.getBasicLoginInfo().getISanMgrInterface().getTrapRecipients(clientToken);
            _dialog().setTrapRecipientInfo(trapRecipientInfo);
            
        } catch(Exception ex) {
            // A failed fetch is only logged, so the dialog still opens, without the server's
            // current settings.
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }
    }

    public void finalizeView() {
    }

// Implementation        

    private static class _EnableForwardingAction extends AbstractAction {
        private final ConfigureTrapsDialogController controller;

        private _EnableForwardingAction(ConfigureTrapsDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            
        }
    }
    
    private static class _AddAction extends AbstractAction {
        private final ConfigureTrapsDialogController controller;

        private _AddAction(ConfigureTrapsDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            
            // A fresh Parameters carries the input to the child dialog and, after it closes, its
            // result and selected option back.
            Parameters params = new Parameters();
            List recipients = controller._dialog().getSelectedTrapRecipient();
            // When rows are selected, only the first one pre-fills the child form, and it is
            // passed as a clone rather than as the row object in the table.
            if (recipients.size() > 0) {
                params.setObject("TrapRecipient", ((TrapRecipient) recipients.get(0)).clone());
            }
            params.setObject("TrapRecipientAvailableTable", controller._dialog().getAvailableListTableModel()); 
            params.setObject("TrapRecipientSelectedTable", controller._dialog().getSelectedListTableModel()); 
            controller.openDialog("AddRecipientDialog.xml", params);
            
            // A recipient is added only when the child was accepted; the child stores
            // "TrapRecipient" right before it closes on a valid, non-duplicate entry.
            if (params.getSelectedOption() == IDialog.ACCEPT_OPTION) {
                TrapRecipient trapRecipient = (TrapRecipient) params.getObject("TrapRecipient");
                if (trapRecipient != null) {
                    controller._dialog().addToAvailableTable(trapRecipient);
                } else {
                    controller.showWarnBox(XulController.getString("configureTrapsDialog.inavalidEntryMsg.text"));
                }
            }
        }
    }

    private static class _RemoveAction extends AbstractAction {
        private final ConfigureTrapsDialogController controller;

        private _RemoveAction(ConfigureTrapsDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller._dialog().removeSelectedFromAvailableTable();
        }
    }

    private static class _OKAction extends AbstractAction {
        private final ConfigureTrapsDialogController controller;

        private _OKAction(ConfigureTrapsDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // The view builds this from its current controls, so it carries the user's unsaved
            // edits, including the forwarding flag.
            TrapRecipientInfo trapRecipientInfo = controller._dialog().getTrapRecipientInfo();
            
            // Forwarding switched off while an active recipient exists: declining the prompt turns
            // the enable control back on and keeps the dialog open without saving.
            if (!trapRecipientInfo.isTrapForwardingEnabled() && trapRecipientInfo.existsActiveTrapRecipient()) {
                if (!controller.showConfirmBox(XulController.getString(MESSAGE_CONFIRM_DISABLE_TRAP_FORWARDING))) {
                    controller._dialog().setTrapEnableForwarding(true);
                    return;
                }
            }
            
            // Forwarding on with no active recipient: declining keeps the dialog open unchanged so
            // the user can add or activate one.
            if (trapRecipientInfo.isTrapForwardingEnabled() && !trapRecipientInfo.existsActiveTrapRecipient()) {
                if (!controller.showConfirmBox(XulController.getString(MESSAGE_CONFIRM_ENABLE_TRAP_FORWARDING_WITHOUT_A_RECIPIENT))) {
                    return;
                }
            }
            
            try {
                long clientToken = controller._session.getBasicLoginInfo().getClientToken();
                controller._session.getBasicLoginInfo().getISanMgrInterface().setTrapRecipients(clientToken, trapRecipientInfo);
            } catch(SANMgrException ex) {
                // A PermissionException anywhere in the cause chain gets the permission-denied
                // message; every other SANMgr failure, and any RMI failure below, gets the generic
                // failure message.
                if (ex.getChainedThrowable(PermissionException.class) != null) {
                    controller.showErrorBox(XulController.getString("failDialog.permissionDenied.text"));
                } else {
                    controller.showErrorBox(XulController.getString("failDialog.operationFailed.text"));
                }
            } catch(RemoteException ex) {
                controller.showErrorBox(XulController.getString("failDialog.operationFailed.text"));
            }
            // The dialog closes after the save attempt, both on success and after an error box.
            controller._dialog().close();
        }
    }
    
    private IConfigureTrapsDialog _dialog() {
        return (IConfigureTrapsDialog) getView();
    }
}
