/*
 * Status-bar label for the server icon cell: it builds a XulLabel from the given key, centers
 * horizontally and keeps its owning StatusBar.
 */
package com.braderex.newclient.view.statusbar;

import com.braderex.newclient.framework.xul.widget.XulLabel;

import javax.swing.SwingConstants;

/**
 * the label that displays the server icon
 * 
 */
class IconLabel extends XulLabel {

    private final StatusBar statusBar;

    IconLabel(StatusBar statusBar, String key) {
        super(key);
        this.statusBar = statusBar;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

}
