/*
 * Swing menu bar whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JMenuBar;

public class XulMenuBar extends JMenuBar {
  public XulMenuBar(String id) {
    setName(id);
  }
}
