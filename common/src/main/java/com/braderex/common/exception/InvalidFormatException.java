package com.braderex.common.exception;

/**
 * Data (a file or text) is not in the expected format.
 */
public class InvalidFormatException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidFormatException(String message)
	{
		super(message);
	}
}
