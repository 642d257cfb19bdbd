package com.braderex.newclient.common;

import java.awt.image.RGBImageFilter;

/**
 * This class is an image filter. It is used to create
 * the RED versions of Icons.
 */
class RedFilter extends RGBImageFilter {

	RedFilter() {
		// The output depends only on the color, not on x or y, so an indexed palette can be
		// filtered once instead of every pixel.
		canFilterIndexColorModel = true;
	}

	// Leaves the alpha (transparency) and red as is; sets green and blue to zero.
	public int filterRGB(int x, int y, int rgb) {
		// For example 0xFF80C040 becomes 0xFF800000.
		return rgb & 0xffff0000;
	}
}
