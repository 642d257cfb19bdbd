package com.braderex.newclient.view.trap;

import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
 * Dialog for entering one trap recipient. getTrapRecipient throws rather than return a recipient
 * built from invalid input.
 */
public interface IAddRecipientDialog extends IDialog
{
  public TrapRecipient getTrapRecipient() throws Exception
                           // thrown when the input is invalid
                           ;

  /** initializes the dialog with an existing trap recipient **/
  public void setTrapRecipient(TrapRecipient trapRecipient);
  public String getErrorMessage();
}
