/*
 * Swing menu item whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JMenuItem;

public class XulMenuItem extends JMenuItem {
  public XulMenuItem(String id) {
    setName(id);
  }
}
