package com.braderex.common.gui.text;

/**
 * Text field document for a dotted IPv4 address while it is typed: digits and dots only, at
 * most four parts, each part at most three digits and no more than 255.
 */
public class IPDocument extends FilteredDocument
{
	public IPDocument()
	{
	}

	protected boolean isAcceptable(String text)
	{
		int parts = 1;
		int digits = 0;
		int value = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '.')
			{
				if (++parts > 4)
				{
					return false;
				}
				digits = 0;
				value = 0;
			}
			else if (c >= '0' && c <= '9')
			{
				value = value * 10 + (c - '0');
				if (++digits > 3 || value > 255)
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		return true;
	}
}
