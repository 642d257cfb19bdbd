/*
 * Holds string keys for the view dialog's labels, text fields, OK action and help topics;
 * UserViewDialog implements this interface to use them unqualified.
 */
package com.braderex.newclient.view.userview;

/**
 * Bundle keys for the UserViewDialog
 *
 */
public interface UserViewDialogKeys {
    //labels
    String LABEL_NAME = "name.label";
    String LABEL_DESCRIPTION = "description.label";

    //textfields
    String TEXTFIELD_NAME = "name.textfield";    
    String TEXTFIELD_DESCRIPTION = "description.textfield";
    
    //buttons
    String ACTION_OK = "ok.action";
    
    //help
    String HELP_CREATE = "createview.id";
    String HELP_EDIT = "editview.id";
}
