package com.braderex.common.gui.text;

/**
 * Text field document for a long number written in a radix (e.g. 16 for a hex WWN): it takes
 * only digits of that radix (any case), at most maxLength of them. Without a length the limit is
 * the number of digits 64 bits need in the radix (16 hex digits, 20 decimal digits).
 */
public class LongDocument extends FilteredDocument
{
	private final int _radix;
	private final int _maxLength;

	public LongDocument(int radix)
	{
		this(radix, (int) Math.ceil(64 / (Math.log(radix) / Math.log(2)) - 1e-9));
	}

	public LongDocument(int radix, int maxLength)
	{
		_radix = radix;
		_maxLength = maxLength;
	}

	protected boolean isAcceptable(String text)
	{
		if (text.length() > _maxLength)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			if (Character.digit(text.charAt(i), _radix) < 0)
			{
				return false;
			}
		}
		return true;
	}
}
