/*
 * Marker node; a menupopup adds a separator where it appears.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class MenuSeparatorDef extends XulNode {

  public MenuSeparatorDef(Element element) {
    super(element);
  }

}
