package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

/**
 * A broadcaster definition.  It observes other XUL nodes and stores
 * their changes as its own properties.  CommandDefs contained within
 * the broadcaster observe their targets as well.
 */
public class BroadcasterDef extends XulNode implements PropertyChangeListener{
  public BroadcasterDef (Element element) {
    super(element);
  }

  /**
   * CommandDefs are kept as children; other nodes are handled by XulNode.
   */
  public void add (XulNode node) {
    // CommandDefs go straight into children so observe() can set them up; other nodes go to
    // XulNode.add.
    if (node instanceof CommandDef) {
      children.add(node);
    }
    else {
      super.add(node);
    }
  }

  public void observe () {
    PropertyChangeListener pcl = null;

    // Listen to the observed XUL element
    String observes = getObserves();
    if (observes != null) {
      XulNode n = XulManager.getXulManager().getNode(observes);
      if (n != null) {
        // Observing the whole node copies every property under its own name.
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
            // A missing element name or unknown node is skipped. mapTo can rename the property
            // stored here.
            n.addPropertyChangeListener(attribute, this, mapTo);
          }
        }
      }
      else if (obj instanceof CommandDef) {

        //  broadcasters may have commands too
        CommandDef cmd = (CommandDef)obj;
        // Contained commands register their own observers.
        cmd.observe();
      }
    }
  }

  public void propertyChange (PropertyChangeEvent e) {
    String name = e.getPropertyName();
    String value = (String)e.getNewValue();

    // Stored under the event's name, which for mapped observers is the mapTo name.
    setProperty(name, value);
  }
}
