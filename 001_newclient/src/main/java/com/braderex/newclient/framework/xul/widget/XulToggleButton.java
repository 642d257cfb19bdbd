/*
 * A toggle button named by its id whose minimum size is its preferred size.
 */
package com.braderex.newclient.framework.xul.widget;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class XulToggleButton extends JToggleButton {
    public XulToggleButton(String id) {
        setName(id);
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }
}
