/*
 * Keeps ItemDef children and turns them, in order, into a Vector of DataItems; other nodes go to
 * XulNode.
 */
package com.braderex.newclient.framework.xul;

import java.util.Vector;

import org.w3c.dom.Element;

public class DataDef extends XulNode {
  public DataDef (Element element) {
    super(element);
  }

  public void add (XulNode node) {
    if (node instanceof ItemDef) {
      children.add(node);
    }
    else {
      super.add(node);
    }
  }

  public Vector createData () {

    Vector data = new Vector();

    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof ItemDef) {
        ItemDef def = (ItemDef)obj;
        DataItem item = def.createItem();

        data.add(item);
      }
    }

    // With no items the Vector is empty, never null.
    return data;
  }

}
