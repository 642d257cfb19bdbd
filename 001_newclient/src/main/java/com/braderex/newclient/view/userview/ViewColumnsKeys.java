package com.braderex.newclient.view.userview;

/**
 * Keys for use in bundles for the ViewColumns panel
 * @see ViewColumnsPanel
 *
 */
public interface ViewColumnsKeys {
    //labels
    String LABEL_AVAILABLE = "viewColumns.available.label";
    /**
     * The viewColumns prefix keeps these values apart from the ViewFilterKeys values, which use
     * the same constant names.
     */
    String LABEL_SELECTED = "viewColumns.selected.label";

    //buttons
    String BUTTON_DESELECT = "viewColumns.deselect.button";
    String BUTTON_SELECT = "viewColumns.select.button";
}
