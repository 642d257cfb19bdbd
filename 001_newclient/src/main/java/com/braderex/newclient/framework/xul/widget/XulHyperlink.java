/*
 * Hyperlink component named by the given id that reports itself as not focus traversable.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.Hyperlink;

public class XulHyperlink extends Hyperlink {
  public XulHyperlink(String id) {
    setName(id);
  }
  public boolean isFocusTraversable() {
    return false;
  }
}
