package com.braderex.common.gui.text;

/**
 * Text field document for one line of text: line breaks are dropped from inserts, and with a
 * maximum length set, only what fits goes in.
 */
public class SingleLineStringDocument extends StringLengthDocument
{
	public SingleLineStringDocument()
	{
		super(0);
	}

	public void setMaxLength(int maxLength)
	{
		super.setMaxLength(maxLength);
	}

	protected String filter(String str)
	{
		return str.replace("\r", "").replace("\n", "");
	}
}
