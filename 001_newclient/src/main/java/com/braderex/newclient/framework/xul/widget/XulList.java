/*
 * Swing list that counts as focusable and enabled only while its model holds at least one item.
 * E.g. an empty model makes isEnabled false even after setEnabled(true).
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JList;

public class XulList extends JList {
  public XulList() {
    this("anonymous");
  }
  public XulList(String id) {
    setName(id);
  }
  public boolean isRequestFocusEnabled() {
    return super.isRequestFocusEnabled() && getModel().getSize() > 0;
  }
  /**
   * Focus traversal and the enabled state both defer to isRequestFocusEnabled.
   */
  public boolean isFocusTraversable() {
    return this.isRequestFocusEnabled();
  }
  public boolean isEnabled() {
    return super.isEnabled() && this.isRequestFocusEnabled();
  }
}
