/*
 * Named Swing button, "anonymous" by default, whose minimum size equals its preferred size. It can
 * be given keyboard accelerators that click it while its window has focus.
 */
package com.braderex.newclient.framework.xul.widget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public class XulButton extends JButton {
  public XulButton() {
    this("anonymous");
  }
  public XulButton(String id) {
    setName(id);
  }
  /**
   * Reporting the preferred size as the minimum keeps layouts from shrinking the button below it.
   */
  public Dimension getMinimumSize() {
    return super.getPreferredSize();
  }
  public void setAccelerator(KeyStroke key) {
    ActionMap actionMap;
    InputMap inputMap;
    // Every key passed in maps to the same "accelerator" action key. Earlier keys therefore keep
    // working, while each call replaces the action instance.
    inputMap = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(key, "accelerator");
    actionMap = this.getActionMap();
    actionMap.put("accelerator", new ClickAction());
  }
  private static class ClickAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      // Swing sets the bound button as the event source when the key binding fires.
      JButton b = (JButton) e.getSource();
      b.doClick();
    }
  }
}
