/*
 * Status-bar label that passes its key to XulLabel, centers its text horizontally, and keeps a
 * reference to the StatusBar it was created for.
 */
package com.braderex.newclient.view.statusbar;

import com.braderex.newclient.framework.xul.widget.XulLabel;

import javax.swing.SwingConstants;

/**
 * the label that displays the user's access level
 * 
 */
class AccessLabel extends XulLabel {

    private final StatusBar statusBar;

    AccessLabel(StatusBar statusBar, String key) {
        super(key);
        this.statusBar = statusBar;
        AccessLabel.this.setHorizontalAlignment(SwingConstants.CENTER);
    }

}
