/*
 * Defines the operations a trap-configuration dialog offers: loading and reading all recipients
 * with the forwarding flag, adding to and removing from the available list, and getting both table
 * models.
 */
package com.braderex.newclient.view.trap;

import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanmgr.data.TrapRecipientInfo;
import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.util.List;

public interface IConfigureTrapsDialog extends IDialog
{
  public void addToAvailableTable( Object newTrapRecipient );

  /**
   * Returns only the highlighted recipients, with each one's active flag set to match the table it
   * is in.
   */
  public List getSelectedTrapRecipient();

  public void removeSelectedFromAvailableTable();

  // return entire infor
  public TrapRecipientInfo getTrapRecipientInfo();

  // display all contained infor
  public void setTrapRecipientInfo( TrapRecipientInfo recipientInfo );

  public boolean getTrapEnableForwarding();

  public void setTrapEnableForwarding(boolean b);

  public ListTableModel getAvailableListTableModel();

  public ListTableModel getSelectedListTableModel();
}
