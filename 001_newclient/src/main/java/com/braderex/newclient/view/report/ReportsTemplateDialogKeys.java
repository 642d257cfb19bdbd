/*
 * Keys for ReportsTemplateDialog: its template label id and an OK action name.
 */
package com.braderex.newclient.view.report;

public interface ReportsTemplateDialogKeys {

    static final  String LABEL_TEMPLATE     = "template.label";
    static final String ACTION_OK = "ok.action";

}
