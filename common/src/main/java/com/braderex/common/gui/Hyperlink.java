package com.braderex.common.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button drawn as a link: blue underlined text, no border or button background, hand cursor.
 */
public class Hyperlink extends JButton
{
	public Hyperlink()
	{
		this(null);
	}

	public Hyperlink(String text)
	{
		super(text);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setForeground(Color.blue);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/** Any font given is drawn underlined. */
	public void setFont(Font font)
	{
		if (font != null)
		{
			Map attributes = new HashMap();
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(attributes);
		}
		super.setFont(font);
	}
}
