/*
 * Groups the string keys ReportsDialog uses: a title resource key, ids handed to XulButton and
 * XulLabel for the toolbar buttons and tree label, and action names ending in .action.
 */
package com.braderex.newclient.view.report;

public interface ReportsDialogKeys {

    static final String DEFAULTTITLE_KEY = "reportsDialog"+
        ".title.text";

    static final String FORWARD_BUTTON_KEY = "forwardButton.id";
    static final String BACKWARD_BUTTON_KEY = "backwardButton.id";
    static final String SHOW_IN_BROWSER_KEY = "showInBrowser.id";
    static final String DELETE_KEY          = "delete.id";

    static final String LABEL_REPORTS       = "reports.label";
    static final String FORWARD_ACTION      = "forward.action";
    static final String BACKWARD_ACTION     = "backward.action";
    static final String SHOW_IN_BROWSER     = "showInBrowser.action";
    static final String ACTION_OK = "ok.action";
    static final String DELETE_ACTION = "delete.action";
}
