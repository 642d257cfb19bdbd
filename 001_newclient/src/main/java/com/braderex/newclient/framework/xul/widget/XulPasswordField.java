/*
 * Named password field, "anonymous" by default, whose minimum size is reported as its preferred
 * size, so layouts cannot shrink it below that.
 */
package com.braderex.newclient.framework.xul.widget;

import java.awt.Dimension;

import javax.swing.JPasswordField;

public class XulPasswordField extends JPasswordField {
  public XulPasswordField() {
    this("anonymous");
  }
  public XulPasswordField(String id) {
    setName(id);
  }
  public Dimension getMinimumSize() {
    return super.getPreferredSize();
  }
}
