/*
 * String keys shared by dialogs and their controllers for button names, action names and the add()
 * constraints that XulDialog uses to route buttons.
 */
package com.braderex.newclient.framework.xul.dialog;

/**  Keys related to XulDialog.
 */
public interface XulDialogKeys
{
    String BUTTON_OK     = "xulDialog.ok.button";
    String BUTTON_CANCEL = "xulDialog.cancel.button";
    String BUTTON_HELP   = "xulDialog.help.button";
    String BUTTON_APPLY  = "xulDialog.apply.button";

    String ACTION_OK     = "xulDialog.ok.action";
    String ACTION_CANCEL = "xulDialog.cancel.action";
    String ACTION_HELP   = "xulDialog.help.action";
    
    /**
     * XulDialog.add compares these with equals, so any string with the same text also routes the
     * button.
     */
    String CONSTRAINTS_BUTTON_OK      = "xulDialog.okButton.constraints";
    String CONSTRAINTS_BUTTON_CANCEL  = "xulDialog.cancelButton.constraints";
    String CONSTRAINTS_BUTTON_HELP    = "xulDialog.helpButton.constraints";
    String CONSTRAINTS_BUTTON_APPLY  = "xulDialog.applyButton.constraints";
}
