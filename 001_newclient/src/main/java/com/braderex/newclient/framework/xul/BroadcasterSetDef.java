/*
 * Registers each BroadcasterDef added to this set with the XulManager instead of keeping it as a
 * child; any other node goes to XulNode.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class BroadcasterSetDef extends XulNode {
  private XulManager _manager;

  public BroadcasterSetDef (Element element, XulManager manager) {
    super(element);

    _manager = manager;
  }

  public void add (XulNode node) {
    if (node instanceof BroadcasterDef) {
      _manager.addNode(node);
    }
    else {
      super.add(node);
    }
  }
}
