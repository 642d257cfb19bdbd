/*
 * Tabbed pane drawn by CommandTabbedPaneUI that gives each tab its own popup menu, stored as the
 * "popupMenu" client property of the tab's component.
 */
package com.braderex.newclient.view.main;

import com.braderex.newclient.framework.xul.widget.XulTabbedPane;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CommandTabbedPane extends XulTabbedPane {

  public CommandTabbedPane() {
    setUI(new CommandTabbedPaneUI());
  }
  
  public void setPopupMenuAt(int index, JPopupMenu popup) {
    // The tab's component must be a JComponent, or the cast fails.
    JComponent comp = (JComponent) getComponentAt(index);
    comp.putClientProperty("popupMenu", popup);
  }
  
  public JPopupMenu getPopupMenuAt(int index) {
    JComponent comp = (JComponent) getComponentAt(index);
    return (JPopupMenu) comp.getClientProperty("popupMenu");
  }
}
