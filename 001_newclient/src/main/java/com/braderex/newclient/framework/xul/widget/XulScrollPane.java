/*
 * Scroll pane that sets its viewport background to the look-and-feel "window" colour after each UI
 * update.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class XulScrollPane extends JScrollPane {
  public void updateUI() {
    super.updateUI();
    getViewport().setBackground(UIManager.getColor("window"));
  }
}
