package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

/**
 * definition of a hyperlink, configured like a button.
 */
public class HyperlinkDef extends ButtonDef {

  /**
   * Adds nothing to ButtonDef. A hyperlink is configured from the same attributes.
   */
  public HyperlinkDef(Element element) {
    super(element);
  }

}
