/*
 * Tabbed pane that copies property changes of its tab components onto their tabs. "icon" sets the
 * tab icon, "enabled" sets whether the tab is enabled, and "title" sets its title. It acts only on
 * events it receives, so it must be registered as a listener on each tab component.
 */
package com.braderex.newclient.framework.xul.widget;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class XulTabbedPane extends JTabbedPane implements PropertyChangeListener {
  public XulTabbedPane() {
    this("anonymous");
  }
  public XulTabbedPane(String id) {
    setName(id);
  }
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() instanceof Component) {
      int index = indexOfComponent((Component) evt.getSource());
      // Sources that are not tabs of this pane give index -1 and are ignored.
      if (index >= 0) {
        if (evt.getPropertyName().equals("icon")) {
          if (evt.getNewValue() instanceof Icon) {
            setIconAt(index,  (Icon) evt.getNewValue());
          }
        } else if (evt.getPropertyName().equals("enabled")) {
          // Only Boolean values count here; a String "true" is ignored.
          if (evt.getNewValue() instanceof Boolean) {
            setEnabledAt(index, evt.getNewValue().equals(Boolean.TRUE) ? true : false);
          }
        } else if (evt.getPropertyName().equals("title")) {
          // E.g. a component at tab 2 firing "title" with "Orders" leads to setTitleAt(2,
          // "Orders"); a null title is skipped.
          if (evt.getNewValue() != null) {
            setTitleAt(index, evt.getNewValue().toString());
          }
        }
      }
    }
  }
}
