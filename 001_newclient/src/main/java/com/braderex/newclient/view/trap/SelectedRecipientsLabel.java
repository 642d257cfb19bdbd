/*
 * Labels the dialog's selected-recipients table, so the label's text and focus target are tied to
 * that table.
 */
package com.braderex.newclient.view.trap;

import com.braderex.newclient.framework.xul.widget.XulLabel;

class SelectedRecipientsLabel extends XulLabel
{
  private final ConfigureTrapsDialog dialog;
  
  SelectedRecipientsLabel(ConfigureTrapsDialog dialog, String text)
  {
    super(text);
    this.dialog = dialog;
    setLabelFor(this.dialog._selectedTable);
  }
}
