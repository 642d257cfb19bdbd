/*
 * A single-line text field capped at 126 characters whose focusability follows its editable state,
 * so a read-only box drops out of Tab traversal. Its minimum size equals its preferred size, so
 * layouts never shrink it below that size.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.text.SingleLineStringDocument;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class XulTextBox extends JTextField {
    public XulTextBox() {
        this("anonymous");
    }

    public XulTextBox(String id) {
        setName(id);

        addPropertyChangeListener("editable", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // The listener runs on each setEditable change and copies the new flag into
                // requestFocusEnabled, which isFocusTraversable below returns.
                boolean editable = e.getNewValue().equals(Boolean.TRUE);
                if (editable) {
                    setRequestFocusEnabled(true);
                } else {
                    setRequestFocusEnabled(false);
                }
            }
        });
    }

    protected Document createDefaultModel() {
        SingleLineStringDocument doc = new SingleLineStringDocument();
        doc.setMaxLength(126);
        return doc;
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }

    public boolean isFocusTraversable() {
        return isRequestFocusEnabled();
    }
}
