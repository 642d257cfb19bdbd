package com.braderex.common.gui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document holding at most maxLength characters; of a longer insert only the part
 * that fits goes in. A maximum of 0 or less means no limit.
 */
public class StringLengthDocument extends PlainDocument
{
	private int _maxLength;

	public StringLengthDocument(int maxLength)
	{
		_maxLength = maxLength;
	}

	protected void setMaxLength(int maxLength)
	{
		_maxLength = maxLength;
	}

	/** The insert as this document takes it (hook for subclasses that drop characters). */
	protected String filter(String str)
	{
		return str;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
		{
			return;
		}
		str = filter(str);
		if (_maxLength > 0)
		{
			int room = _maxLength - getLength();
			if (room <= 0)
			{
				return;
			}
			if (str.length() > room)
			{
				str = str.substring(0, room);
			}
		}
		if (str.length() > 0)
		{
			super.insertString(offset, str, a);
		}
	}
}
