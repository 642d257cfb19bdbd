/*
 * Shows a confirm dialog titled with the "common.message.title.text" resource from Xul.getString,
 * and returns JOptionPane's chosen-option code.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.newclient.framework.xul.Xul;

import java.awt.Component;

import javax.swing.JOptionPane;

public class XulOptionPane extends JOptionPane {
  public static int showConfirmDialog(Component parentComponent, Object message, int optionType) {
    return JOptionPane.showConfirmDialog(parentComponent, message, Xul.getString("common.message.title.text"), optionType);
  }
}
