/*
 * An event carrying only its source, passed to PopupListener.popupWillBecomeVisible.
 */
package com.braderex.newclient.view.devicelist;

import java.util.EventObject;

public class PopupEvent extends EventObject {
  public PopupEvent (Object source) {
    super(source);
  }
}
