package com.braderex.common.gui.component;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field as an ITextLikeComponent.
 */
public class TextLikeJTextField extends JTextField implements ITextLikeComponent
{
	public TextLikeJTextField()
	{
	}

	public JComponent getComponent()
	{
		return this;
	}
}
