/*
 * JButton that reports its preferred size as its minimum size, so layouts using minimum sizes
 * never shrink it.
 */
package com.braderex.newclient.view.export;

import java.awt.Dimension;

import javax.swing.JButton;

class SANExportPrefButton
       extends JButton {

    private final SANExport sanExport;

    SANExportPrefButton(final SANExport sanExport) {
        this.sanExport = sanExport;
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }

}
