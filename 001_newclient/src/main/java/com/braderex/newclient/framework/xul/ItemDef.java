/*
 * Definition node that turns its id and value into a data item.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class ItemDef extends XulNode {

  public ItemDef(Element element) {
    super(element);
  }

  public DataItem createItem() {
    return new DataItem(getId(), getValue());
  }

}
