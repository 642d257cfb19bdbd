package com.braderex.common.util;

import java.util.NoSuchElementException;

/**
 * Splits text at a delimiter character.  Unlike java.util.StringTokenizer, two delimiters in a row
 * give an empty token; tokens are trimmed of surrounding spaces.
 */
public class ConnexStringTokenizer
{
	private final String _text;
	private final char _delimiter;
	/** Start of the next token; past the end when there is none. */
	private int _position = 0;

	public ConnexStringTokenizer(String text, char delimiter)
	{
		_text = text;
		_delimiter = delimiter;
	}

	private boolean _hasMoreTokens()
	{
		return _position <= _text.length();
	}

	/**
	 * @throws NoSuchElementException when all tokens have been returned
	 */
	public String nextToken()
	{
		if (!_hasMoreTokens())
		{
			throw new NoSuchElementException();
		}
		int end = _text.indexOf(_delimiter, _position);
		if (end == -1)
		{
			end = _text.length();
		}
		String token = _text.substring(_position, end).trim();
		_position = end + 1;
		return token;
	}
}
