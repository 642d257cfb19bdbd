package com.braderex.newclient.view.zoom;

import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
 * Interface for the zoom dialog.
 */
public interface IZoomDialog extends IDialog {
	/**
	 * Returns the value of the zoom percentage.
	 * @return the percentage value.
	 */
	public int getZoomValue();

	/**
	 * Sets the zoom percentage value.
	 * @param value the value of the zoom percentage.
	 */
	public void setZoomValue(final int value);
	
	/**
	 * When true, getZoomValue still returns the last percentage, so check this first.
	 */
	public boolean isFitSelected();
	
	/**
	 * Only a typed percentage can be invalid.
	 */
	public boolean isDataValid();
	
    /**
     * The minimum zoom allowed.
     */
	public static final int MIN_ZOOM = 1;
	
    /**
     * The maximum zoom allowed.
     */
	public static final int MAX_ZOOM = 150;
}
