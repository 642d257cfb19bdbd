/*
 * Swing radio button whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JRadioButton;

public class XulRadioButton extends JRadioButton {
  public XulRadioButton(String id) {
    setName(id);
  }
}
