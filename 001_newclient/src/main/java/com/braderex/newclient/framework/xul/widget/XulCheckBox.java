/*
 * Swing check box whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JCheckBox;

public class XulCheckBox extends JCheckBox {
  public XulCheckBox(String id) {
    setName(id);
  }
}
