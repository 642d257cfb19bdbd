/*
 * Runnable that, when run, casts the export dialog to a Dialog and turns off its resizing.
 */
package com.braderex.newclient.view.export;

import java.awt.Dialog;

class SANExportDialogNotResizable
       implements Runnable {

    private final SANExport._SANExportDialog dialog;

    SANExportDialogNotResizable(final SANExport._SANExportDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        ((Dialog)dialog).setResizable(false);
    }

}
