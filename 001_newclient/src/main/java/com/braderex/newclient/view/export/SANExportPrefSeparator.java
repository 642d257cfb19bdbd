/*
 * JSeparator that returns its preferred size as its minimum size, so a layout never squeezes it
 * below preferred.
 */
package com.braderex.newclient.view.export;

import java.awt.Dimension;

import javax.swing.JSeparator;

class SANExportPrefSeparator
       extends JSeparator {

    private final SANExport sanExport;

    SANExportPrefSeparator(final SANExport sanExport) {
        this.sanExport = sanExport;
    }

    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }

}
