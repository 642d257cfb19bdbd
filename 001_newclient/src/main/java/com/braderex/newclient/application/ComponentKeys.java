package com.braderex.newclient.application;

/**
 * This interface is for string constants used by the application layer
 * for GUI components that must be referenced by name.
 */
public interface ComponentKeys
{
    // The find button
    public static final String FIND_BUTTON = "findButton";

    //
    // The components for the three button panel
    //

    public static final String OK_BUTTON = "okButton";

    /**
     * Components are found by this exact string value. Keep it unique among named components.
     */
    public static final String CANCEL_BUTTON = "cancelButton";

    public static final String APPLY_BUTTON = "applyButton";
    
    public static final String HELP_BUTTON = "helpButton";        
}
