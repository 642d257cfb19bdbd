/*
 * Configures exactly like a text field definition, adding nothing.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class TextBoxDef extends TextFieldDef {
  public TextBoxDef(Element element) {
    super(element);
  }
}
