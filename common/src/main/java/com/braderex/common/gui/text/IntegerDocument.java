package com.braderex.common.gui.text;

/**
 * Text field document for whole numbers. With a digit count it takes only digits, at most that
 * many; without one it takes any int (an optional leading minus sign, in the int range).
 */
public class IntegerDocument extends FilteredDocument
{
	private final int _maxDigits;

	public IntegerDocument()
	{
		_maxDigits = -1;
	}

	public IntegerDocument(int maxDigits)
	{
		_maxDigits = maxDigits;
	}

	protected boolean isAcceptable(String text)
	{
		if (_maxDigits >= 0)
		{
			return text.length() <= _maxDigits && _allDigits(text, 0);
		}
		if (text.equals("-"))
		{
			return true;
		}
		int start = text.startsWith("-") ? 1 : 0;
		if (!_allDigits(text, start))
		{
			return false;
		}
		try
		{
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private static boolean _allDigits(String s, int start)
	{
		for (int i = start; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		return true;
	}
}
