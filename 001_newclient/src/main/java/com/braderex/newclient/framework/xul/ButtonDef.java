/*
 * Builds a XulButton named by the element's id, applies the shared button configuration and then
 * any accelerator key, and exposes the dlgtype and default attributes, with default read as false
 * when absent.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulButton;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * <button></button>
 */
public class ButtonDef extends AbstractButtonDef {
  public ButtonDef (Element element) {
    super(element);
  }

  public AbstractButton createButton () {
    XulButton b = new XulButton(getId());

    configure(b);
    return b;
  }

  protected void configure (XulButton button) {
    super.configure(button);

    KeyStroke key = getAccelerator();
    // A null key leaves the button's accelerator untouched.
    if (key != null) {
      button.setAccelerator(key);
    }
  }

  public String getDlgType () {
    return getAttribute("dlgtype");
  }

  public boolean getDefault () {
    return getBooleanAttribute("default", false);
  }
}
