package com.braderex.newclient.view.zoom;

/**
 * Interface for the keys used by zoom dialog.
 */
public interface ZoomDialogKeys {	
	 /**
     * The ID of the 150% Zoom Button.
     */
	public static final String BUTTON_ZOOM_150 = "zoom150.button";
	
	 /**
     * The ID of the 100% zoom button.
     */
	public static final String BUTTON_ZOOM_100 = "zoom100.button";
	
	/**
     * The ID of the 75% zoom button.
     */
	public static final String BUTTON_ZOOM_75 = "zoom75.button";
	
	 /**
     * The ID of the 50% zoom button.
     */
	public static final String BUTTON_ZOOM_50 = "zoom50.button";
	
	/**
     * The ID of the 25% zoom button.
     */
	public static final String BUTTON_ZOOM_25 = "zoom25.button";
	
	 /**
     * The ID of the fit zoom button.
     */
	public static final String BUTTON_ZOOM_FIT = "zoomFitButton.button";
	
	 /**
     * The ID of the percentage zoom button.
     */
	public static final String BUTTON_PERCENTAGE = "percentageButton.button";
	
    /**
     * The ID of the OK action.
     */
    public static final String ACTION_OK = "ok.action";
}
