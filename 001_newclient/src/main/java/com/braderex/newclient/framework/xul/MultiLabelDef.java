package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.component.MultiLabel;
import com.braderex.newclient.framework.xul.widget.XulMultiLabel;

import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/** create a definition for a multilabel.
 */
public class MultiLabelDef extends LabelDef {

  public MultiLabelDef(Element element) {
    super(element);
  }

  /** configure a label, that was just created
   */
  public void configure(XulMultiLabel label) {
    // This overloads configure(JLabel) rather than overriding it. A call through a JLabel-typed
    // reference skips the text alignment step.
    super.configure(label);
    // for setting textalignment
    int alignment = getHorizontalAlignment();
    // The same alignment is used for both the label and its text.
    if(alignment!=SwingConstants.LEADING) {
      ((MultiLabel)label).setTextAlignment(alignment);
    }
  }

}
