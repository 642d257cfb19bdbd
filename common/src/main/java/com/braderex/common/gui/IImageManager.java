package com.braderex.common.gui;

import java.awt.Image;
import javax.swing.Icon;

/**
 * Loads images by name.
 */
public interface IImageManager
{
	/** Returns the icon for the image name, or null when there is no such image. */
	Icon getIcon(String name);

	/** Returns the image for the image name, or null when there is no such image. */
	Image getImage(String name);
}
