/*
 * Handles the export dialog's apply action: it asks the dialog's export panel to apply, and if
 * that leaves the selection flagged invalid, it warns the user in a message dialog owned by the
 * panel's owner.
 */
package com.braderex.newclient.view.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SANExportApplyListener
       implements ActionListener {

    private final SANExport._SANExportDialog dialog;

    SANExportApplyListener(final SANExport._SANExportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent e) {
        dialog.exportPanel._apply();

        // Show an error message if the selection is invalid.
        if (dialog.exportPanel._validSelection == false) {
            JOptionPane.showMessageDialog(dialog.exportPanel._owner,
                                          SANExport.rm.getString("exportDialog.invalidSelectionError.text"),
                                          SANExport._MESSAGE_TITLE,
                                          JOptionPane.WARNING_MESSAGE);
            // Resets the flag after warning, so a later apply only warns if the flag is cleared
            // again.
            dialog.exportPanel._validSelection = true;
        }
    }

}
