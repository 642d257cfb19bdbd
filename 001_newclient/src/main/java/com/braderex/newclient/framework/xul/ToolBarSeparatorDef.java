/*
 * Reads a separator's width and height attributes, returning -1 when absent, which ToolBarDef
 * treats as default separator size.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class ToolBarSeparatorDef extends XulNode {

  public ToolBarSeparatorDef(Element element) {
    super(element);
  }

  public int getWidth() {
    return getIntAttribute("width", -1);
  }

  public int getHeight() {
    return getIntAttribute("height", -1);
  }

}
