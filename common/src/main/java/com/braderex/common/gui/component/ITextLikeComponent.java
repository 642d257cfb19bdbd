package com.braderex.common.gui.component;

import java.awt.Color;
import javax.swing.JComponent;

/**
 * A component that shows and takes a text value, whatever widget it is.
 */
public interface ITextLikeComponent
{
	/** The widget itself, for adding to a container. */
	JComponent getComponent();

	String getText();

	void setText(String text);

	void setEnabled(boolean enabled);

	void setForeground(Color color);

	boolean isRequestFocusEnabled();
}
