package com.braderex.newclient.common;

import java.awt.image.RGBImageFilter;

/**
 * Turns every non-transparent pixel partly transparent and leaves the colour bits untouched.
 */
class TransparentFilter extends RGBImageFilter {

        TransparentFilter() {
            canFilterIndexColorModel = true;
        }

        public int filterRGB(int x, int y, int rgb) {
            // Get the Alpha bits.
            byte alphaValue = (byte) (rgb >> 24);
            
            // Fully transparent pixels (alpha 0) are left as they are.
            if (alphaValue != 0x00) {

                // Alpha 0xB0 is 176 of 255; the shift drops the byte's sign bits, so the top byte
                // ends up 0xB0.
                alphaValue = (byte) 0xB0;
                rgb = (rgb & 0x00ffffff) | (alphaValue << 24);
            }


            // Result of masking off the 32 bit integer.
            int newRGB = rgb;

            // Return the RGB value.
            return newRGB;
        }
    }
