/*
 * A single-line text field that caps input at 126 characters and reports its preferred size as its
 * minimum, so layouts never shrink it.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.text.SingleLineStringDocument;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class XulTextField extends JTextField {
    public XulTextField() {
        this("anonymous");
    }

    public XulTextField(String id) {
        setName(id);
    }

    /**
     * Unlike the other constructors, this one leaves the component name unset.
     */
    public XulTextField(int columns) {
        super(columns);
    }

    protected Document createDefaultModel() {
        SingleLineStringDocument doc = new SingleLineStringDocument();
        doc.setMaxLength(126);
        return doc;
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }
}
