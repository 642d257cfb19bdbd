/*
 * Label and message keys for the add-recipient dialog, which implements this interface: the three
 * label keys go to XulLabel, and the two invalid-input keys go to getString when validation fails.
 */
package com.braderex.newclient.view.trap;

public interface AddRecipientDialogKeys {

   static final String LABEL_DESCRIPTION         = "descriptionName.label";
   static final String LABEL_ADDRESS             = "addressText.label";
   static final String LABEL_PORT                = "portText.label";
   static final String PORT_INVALID_KEY          = "configureTrapsDialog.inavalidPortMsg.text";
   static final String IP_ADDRESS_INVALID_KEY    = "configureTrapsDialog.inavalidIPAddMsg.text";
   public static final String DUPLICATE_ENTRY__KEY = "configureTrapsDialog.duplicateEntryMsg.text";
   public static final String ACTION_OK  = "ok.action";

}
