package com.braderex.common.gui;

import java.awt.Color;
import java.awt.Cursor;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button drawn as an underlined blue link.
 */
public class Hyperlink extends JButton
{
	public Hyperlink()
	{
		this(null);
	}

	public Hyperlink(String text)
	{
		super();
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setForeground(Color.blue);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setText(text);
	}

	/** The text is shown underlined. */
	public void setText(String text)
	{
		super.setText(text == null ? null : "<html><u>" + _escape(text) + "</u></html>");
		putClientProperty("hyperlink.text", text);
	}

	public String getText()
	{
		Object t = getClientProperty("hyperlink.text");
		return (t == null) ? super.getText() : (String) t;
	}

	private static String _escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
