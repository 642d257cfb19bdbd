package com.braderex.newclient.common;

import java.awt.image.RGBImageFilter;

/**
 * This class is an image filter. It is used to create
 * the RED versions of Icons, keeping white pixels.
 */
class RedKeepWhiteFilter extends RGBImageFilter {

	RedKeepWhiteFilter() {
		// The result does not depend on pixel position, so indexed palettes can be filtered
		// directly.
		canFilterIndexColorModel = true;
	}

	// Keeps white pixels; otherwise keeps alpha, moves blue into red and clears green and blue.
	public int filterRGB(int x, int y, int rgb) {
		// if this pixel is pure white (any alpha), then leave it unchanged
		if((rgb&0x00ffffff)==0x00ffffff) {
			return(rgb);
		}
	
		// keep the alpha and use the blue component as red
		return((rgb & 0xff000000) | ((rgb & 0x000000ff) << 16));
	}
}
