/*
 * Creates a plain JCheckBox and applies the configuration shared by all button definitions to it.
 */
package com.braderex.newclient.framework.xul;

import javax.swing.JCheckBox;

import org.w3c.dom.Element;

/**
 * <checkbox />
 */
public class CheckBoxDef extends AbstractButtonDef {
  public CheckBoxDef (Element element) {
    super(element);
  }

  public JCheckBox createCheckBox () {
    JCheckBox cb = new JCheckBox();

    configure(cb);
    return cb;
  }
}
