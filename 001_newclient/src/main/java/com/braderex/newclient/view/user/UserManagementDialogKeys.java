/*
 * Resource keys shared by the user management dialog: button and label keys handed to its Xul
 * widgets, plus table and action keys and the text key shown when removing users fails.
 */
package com.braderex.newclient.view.user;

public interface UserManagementDialogKeys
{
    String BUTTON_SETUP = "setup.button";
    String BUTTON_ADD = "add.button";
    String BUTTON_CHANGE = "change.button";
    String BUTTON_REMOVE = "remove.button";
    String TABLE_USER_MANAGEMENT = "userManagementDialog.usersTable";
    String LABEL_USER = "users.label";
    String LABEL_SETUP = "setupLabel.label";

    String ACTION_OK = "ok.action";
    String ACTION_ADD = "add.action";
    String ACTION_CHANGE = "change.action";
    String ACTION_REMOVE = "remove.action";
    String ACTION_SETUP = "setup.action";

    String FAILED_REMOVE_KEY = "userManagementDialog.removeFailed.text";
}
