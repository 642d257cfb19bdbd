/*
 * A listener notified before a popup becomes visible; it is registered through ComboCellEditor.
 */
package com.braderex.newclient.view.devicelist;

import java.util.EventListener;

public interface PopupListener extends EventListener{
  public void popupWillBecomeVisible(PopupEvent e);
}
