package com.braderex.common.gui.text;

/**
 * Text field document for a user id (also used for passwords and server names): no white space
 * or control characters, at most MAX_LENGTH characters.
 */
public class UserIDDocument extends FilteredDocument
{
	public static final int MAX_LENGTH = 64;

	public UserIDDocument()
	{
	}

	protected boolean isAcceptable(String text)
	{
		if (text.length() > MAX_LENGTH)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || Character.isSpaceChar(c))
			{
				return false;
			}
		}
		return true;
	}
}
