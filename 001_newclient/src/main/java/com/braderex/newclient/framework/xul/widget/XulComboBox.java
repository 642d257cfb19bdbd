/*
 * Swing combo box named by the given id; its nested editor class adds nothing to the Metal
 * look-and-feel editor.
 */
package com.braderex.newclient.framework.xul.widget;

import javax.swing.JComboBox;
import javax.swing.plaf.metal.MetalComboBoxEditor;

public class XulComboBox extends JComboBox {
  public XulComboBox(String id) {
    setName(id);
  }
  private static class DefaultComboBoxEditor extends MetalComboBoxEditor {
  }
}
