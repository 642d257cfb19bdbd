/*
 * Shows a modal message dialog whose body is the contained view, built anew with the given
 * parameters.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class MessageDialogDef extends XulNode {

  private ViewDef _viewDef;

  public MessageDialogDef(Element element) {
    super(element);
  }

  public void add(XulNode node) {
    if (node instanceof ViewDef) {
      if(_viewDef!=null) {
        Xul.warn("messagedialog "+getId()+" already has a view inside");
      }
      _viewDef = (ViewDef)node;
    } else
      super.add(node);
  }

  public void showDialog(Parameters params, WindowFeatures windowFeatures, Frame owner) {
    // A title from the window features wins; otherwise the definition's title string is used.
    String title = windowFeatures.getTitle();
    String type = getAttribute("type");
    if (title==null) {
      title = getString("title");
    }
    int messageType = JOptionPane.INFORMATION_MESSAGE;
    // Missing or unrecognized type values give an information message.
    if(type==null) {
      messageType = JOptionPane.INFORMATION_MESSAGE;
    } else if(type.equals("warning")) {
      messageType = JOptionPane.WARNING_MESSAGE;
    } else if(type.equals("error")) {
      messageType = JOptionPane.ERROR_MESSAGE;
    } else if(type.equals("plain")) {
      messageType = JOptionPane.PLAIN_MESSAGE;
    }

    try {
      if(_viewDef != null) {
        // Without a view nothing is shown; errors while building the view are printed, not thrown.
        JOptionPane.showMessageDialog(owner, _viewDef.createView(params, null).getContainer(), title, messageType);
      }
    } catch(Exception ex) {
      Xul.printStackTrace(ex);
    }
  }
}
