/*
 * Swing label whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JLabel;

public class XulLabel extends JLabel {
  public XulLabel(String id) {
    setName(id);
  }
}
