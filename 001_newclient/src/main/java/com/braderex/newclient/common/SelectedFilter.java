package com.braderex.newclient.common;

import java.awt.image.RGBImageFilter;

/**
 * Darkens each colour channel by COLOR_INCREMENT and keeps alpha, so an image looks pressed or
 * selected.
 */
class SelectedFilter extends RGBImageFilter {
        
        private static final int COLOR_INCREMENT = 51;

        SelectedFilter() {
            // The result depends only on the pixel value, never on x or y, so the filter may be
            // applied to a palette.
            canFilterIndexColorModel = true;
        }

        public int filterRGB(int x, int y, int rgb) {
            // Get the Alpha bits.
            byte alphaByte = (byte) (rgb >> 24);
            
            // Extract and mask off only the required bits of the passed
            // integer, over 8 bits.
            int redValue   = (rgb & 0x00ff0000) >> 16;
            int greenValue = (rgb & 0x0000ff00) >> 8;
            int blueValue  = rgb & 0x000000ff;
    
            if (redValue < 0)
                redValue += 255;
            if (greenValue < 0)
                greenValue += 255;
            if (blueValue < 0)
                blueValue += 255;
    
            // Example: 0xFF80C020 becomes red 128-51=77, green 192-51=141, blue 32-51, clamped to
            // 0, giving 0xFF4D8D00.
            redValue   -= COLOR_INCREMENT;
            greenValue -= COLOR_INCREMENT;
            blueValue  -= COLOR_INCREMENT;
    
            redValue   = Math.max(0, redValue);
            greenValue = Math.max(0, greenValue);
            blueValue  = Math.max(0, blueValue);
    
            // Mask off the bits.
            // The Alpha bits are left up on their masks at all times
            int alphaMask = rgb & 0xff000000;
            int redMask   = (redValue   & 0x000000ff) << 16;
            int greenMask = (greenValue & 0x000000ff) << 8;
            int blueMask  = (blueValue  & 0x000000ff);
           
            // Result of masking off the 32 bit integer.
            int newRGB = alphaMask |  redMask | greenMask | blueMask;
    
            // Return the RGB value.
            return newRGB;
        }
    }
