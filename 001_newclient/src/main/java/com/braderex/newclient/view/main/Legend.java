/*
 * Empty panel whose background is taken again from the look and feel's "window" color on every UI
 * update.
 */
package com.braderex.newclient.view.main;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class Legend extends JPanel {
    public Legend() {
      try {
        jbInit();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    void jbInit() throws Exception {
    }

    // The width is fixed at 160; the maximum size follows the preferred size.
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    public Dimension getPreferredSize() {
        return new Dimension(160, super.getPreferredSize().height);
    }

    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI, so this color is set from the start and is set
        // again after every look-and-feel switch.
        setBackground(UIManager.getColor("window"));
    }
}
