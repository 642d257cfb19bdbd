/*
 * Links a command element to the XUL nodes it watches: observe registers this definition as a
 * listener on the node named by its observes attribute and on each element named by a child
 * ObservesDef, optionally renamed or mapped through its mapTo value. Events then flow into
 * propertyChange, which writes to the broadcaster passed in at construction.
 */
package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

/**
 * A command definition that observes XUL nodes.  When an observed node
 * becomes enabled, this command's "oncommand" attribute is set on the
 * broadcaster.
 */
public class CommandDef extends XulNode implements PropertyChangeListener {
  private IBroadcaster _broadcaster;

  public CommandDef (Element element, IBroadcaster broadcaster) {
    super(element);

    _broadcaster = broadcaster;
  }

  public void observe () {
    PropertyChangeListener pcl = null;

    // Listen to the observed XUL element
    String observes = getObserves();
    if (observes != null) {
      XulNode n = XulManager.getXulManager().getNode(observes);
      // Ids unknown to the XulManager are skipped silently, so observe must run after the observed
      // nodes are registered.
      if (n != null) {
        n.addPropertyChangeListener(this);
      }
    }
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);

      if (obj instanceof ObservesDef) {
        ObservesDef def = (ObservesDef)obj;
        String element = def.getElementName();
        String attribute = def.getAttribute();
        String mapTo = def.getMapTo();

        if (element != null) {
          XulNode n = XulManager.getXulManager().getNode(element);

          if (n != null) {
            n.addPropertyChangeListener(attribute, this, mapTo);
          }
        }
      }
    }
  }

  public void propertyChange (PropertyChangeEvent e) {
    String name = e.getPropertyName();
    String value = (String)e.getNewValue();

    // Only a true enabled value acts; disabling leaves oncommand as it was, so among several
    // commands sharing a broadcaster the most recently enabled one wins.
    if (name.equals("enabled") && Xul.getBoolean(value)) {
      _broadcaster.setProperty("oncommand", getAttribute("oncommand"));
    }
  }
}
