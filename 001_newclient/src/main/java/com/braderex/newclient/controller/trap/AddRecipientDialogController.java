/*
 * Lets the user enter one trap recipient and hands it back to the opening controller through the
 * shared Parameters object. initializeView must run first: it captures the opener's two recipient
 * table models and, when a recipient was passed in, pre-fills the form with it. On OK the entered
 * recipient is rejected if either table already holds it. Otherwise it is written back under
 * "TrapRecipient" and the dialog closes, and the opener reads it from the same Parameters.
 */
package com.braderex.newclient.controller.trap;

import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.view.trap.IAddRecipientDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddRecipientDialogController extends XulDialogController {
    /**
     * Parameters shared with the opener; the OK action writes its result here, so this object is
     * the return channel.
     */
    private Parameters _params = null;
        
    /**
     * The opener's table models, read here only for the duplicate lookup and never changed.
     */
    private ListTableModel _availableListTableModel = null;
    private ListTableModel _selectedListTableModel = null;
    
    public AddRecipientDialogController(IAddRecipientDialog view) {
        super(view);
        
        putAction("ok.action", new _OKAction(this));
    }

    public void initializeView(Parameters params) {
        _params = params;
        
        _availableListTableModel = (ListTableModel) params.getObject("TrapRecipientAvailableTable");
        _selectedListTableModel = (ListTableModel) params.getObject("TrapRecipientSelectedTable");
               
        // Optional pre-fill; the configure-traps Add action passes a clone of its first selected
        // row, and passes nothing when no row is selected.
        TrapRecipient trapRecipient = (TrapRecipient) params.getObject("TrapRecipient");
        if (trapRecipient != null) {
            _dialog().setTrapRecipient(trapRecipient);
        }
    }

    public void finalizeView() {
    }

// Implementation        

    private static class _OKAction extends AbstractAction {
        private final AddRecipientDialogController controller;

        private _OKAction(AddRecipientDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        
        	try {
	            // Reading the form can throw when the input is invalid; the catch below then shows
	            // the view's own error text, and the dialog stays open for correction.
	            TrapRecipient trapRecipient = controller._dialog().getTrapRecipient();
	            if (!controller._containsTrapRecipient(trapRecipient)) {
	                controller._params.setObject("TrapRecipient", trapRecipient);
	                // The dialog closes only on success, so a duplicate or invalid entry leaves
	                // the form open with what the user typed.
	                controller._dialog().close();
	            } else {
	                controller.showErrorBox(XulController.getString("configureTrapsDialog.duplicateEntryMsg.text"));
	            }
        	} catch (Exception nfe) {
        		controller.showErrorBox(controller._dialog().getErrorMessage());
        	}
        }
    }

    private boolean _containsTrapRecipient(TrapRecipient trapRecipient) {
        // The available table is searched first and the selected table only on a miss, and a hit
        // in either counts as a duplicate. For example, a recipient only in the selected table
        // gives -1 and then, say, 2, so the result is true.
        int trapRecipientIndex = _availableListTableModel.findRowIndex(trapRecipient);
        if (trapRecipientIndex < 0) {        
            trapRecipientIndex = _selectedListTableModel.findRowIndex(trapRecipient);
        }
        
        return trapRecipientIndex >= 0;
    }
    
    private IAddRecipientDialog _dialog() {
        return (IAddRecipientDialog) getView();
    }           
}
