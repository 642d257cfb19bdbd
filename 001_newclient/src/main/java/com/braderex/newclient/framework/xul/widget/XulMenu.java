/*
 * Swing menu whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JMenu;

public class XulMenu extends JMenu {
  public XulMenu(String id) {
    setName(id);
  }
}
