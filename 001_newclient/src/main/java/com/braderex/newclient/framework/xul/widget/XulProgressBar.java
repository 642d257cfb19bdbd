/*
 * Progress bar named by the given id, whose minimum size is reported as its preferred size.
 */
package com.braderex.newclient.framework.xul.widget;

import java.awt.Dimension;

import javax.swing.JProgressBar;

public class XulProgressBar extends JProgressBar {
  public XulProgressBar(String id) {
    setName(id);
  }
  public Dimension getMinimumSize() {
    return super.getPreferredSize();
  }
}
