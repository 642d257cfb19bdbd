/*
 * JButton that returns its preferred size as its minimum, so it keeps its preferred dimensions
 * when space is tight.
 */
package com.braderex.newclient.view.export;

import java.awt.Dimension;

import javax.swing.JButton;

class SANExportPrefButton3
       extends JButton {

    private final SANExport sanExport;

    SANExportPrefButton3(final SANExport sanExport) {
        this.sanExport = sanExport;
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }

}
