/*
 * Holds the resource keys for the dialog's buttons, labels and actions as string constants.
 */
package com.braderex.newclient.view.trap;

/**
 * Resource keys used by the configure traps dialog.
 */
public interface ConfigureTrapsDialogKeys
{

   String BUTTON_ADD = "add.button";
   String BUTTON_REMOVE = "remove.button";
   String BUTTON_SELECT = "select.button";
   String BUTTON_DESELECT = "deselect.button";
   String LABEL_ENABLE_TRAP_FORWARDING = "enableTrapForwarding.label";
   String LABEL_AVAILABLE_RECIPIENTS = "availableRecipients.label";
   String LABEL_SELECTED_RECIPIENTS = "selectedRecipients.label";
   /**
    * These two match the names passed to the XulTable constructors in ConfigureTrapsDialog.
    */
   String TABLE_AVAILABLE_TRAP_RECIPIENTS = "configureTrapsDialog.availableTable";
   String TABLE_SELECTED_TRAP_RECIPIENTS = "configureTrapsDialog.selectedTable";
   String ACTION_ENABLE_FORWARDING = "enableTrapForwarding.action";
   String ACTION_ADD = "add.action";
   String ACTION_REMOVE = "remove.action";
   String ACTION_OK = "ok.action";
}
