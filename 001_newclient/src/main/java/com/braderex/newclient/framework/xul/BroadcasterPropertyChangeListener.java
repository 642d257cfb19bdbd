package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

/**
 * Responsible for propagating broadcaster changes ("enabled" and "background")
 * to the target component.
 *
 * If the target component goes away, this listener removes itself
 * from the broadcaster.
 */
class BroadcasterPropertyChangeListener extends AbstractBroadcasterPropertyChangeListener {

  public BroadcasterPropertyChangeListener (Component comp, IBroadcaster bc) {
    super(comp, bc);
  }

  public void propertyChange (PropertyChangeEvent e) {

    Component comp = getTarget();

    // The target is gone, so the listener removes itself on the next event.
    if (comp == null) {
      // The target component went away, remove ourselves from
      // the broadcaster to prevent memory leaks
      IBroadcaster bc = (IBroadcaster)e.getSource();
      bc.removePropertyChangeListener(this);
      return;
    }

    String name = e.getPropertyName();
    String value = (String)e.getNewValue();

    // Properties other than "enabled" and "background" are ignored.
    if (name.equals("enabled")) {
      comp.setEnabled(Xul.getBoolean(value));
    }
    else if (name.equals("background")) {
      comp.setBackground(Xul.getColor(value));
    }
  }
}
