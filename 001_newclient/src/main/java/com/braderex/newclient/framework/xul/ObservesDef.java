/*
 * Node reporting its element, attribute and mapto attributes; getElementName returns the element
 * attribute rather than the tag name.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class ObservesDef extends XulNode {

  public ObservesDef(Element element) {
    super(element);
  }

  public String getElementName() {
    return getAttribute("element");
  }
  public String getAttribute() {
    return getAttribute("attribute");
  }
  public String getMapTo() {
    return getAttribute("mapto");
  }

}
