/*
 * Declares a dialog that is given template names and reports back which of them the user left
 * selected.
 */
package com.braderex.newclient.view.report;

import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.util.List;

public interface IReportsTemplateDialog extends IDialog {

    void setTemplateList(List templateList);
    List getSelectionList();

}
