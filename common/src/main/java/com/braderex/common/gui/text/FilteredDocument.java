package com.braderex.common.gui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that only takes an insert when the whole text after it is acceptable.
 */
abstract class FilteredDocument extends PlainDocument
{
	/** True when the document may hold this text. */
	protected abstract boolean isAcceptable(String text);

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.length() == 0)
		{
			return;
		}
		String current = getText(0, getLength());
		String result = current.substring(0, offset) + str + current.substring(offset);
		if (isAcceptable(result))
		{
			super.insertString(offset, str, a);
		}
	}
}
