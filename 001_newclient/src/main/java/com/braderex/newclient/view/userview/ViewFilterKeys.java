package com.braderex.newclient.view.userview;

/**
 * Keys for use in bundles for the ViewFilter panel
 * @see ViewFilterPanel
 *
 */
public interface ViewFilterKeys {
    //labels
    String LABEL_AVAILABLE = "available.label";
    /**
     * Constant names match ViewColumnsKeys, so a class implementing both could not refer to them
     * by simple name.
     */
    String LABEL_SELECTED = "selected.label";
    String LABEL_TOTAL_SELECTED = "totalSelected.label";

    //textfields
    String TEXTFIELD_TOTAL_SELECTED = "totalSelected.textfield";

    //buttons
    String BUTTON_DESELECT = "deselect.button";
    String BUTTON_SELECT = "select.button";
    
    //tables
    String TABLE_AVAILABLE = "viewFilter.availableTable";
    String TABLE_SELECTED = "viewFilter.selectedTable";
}
