package com.braderex.common.exception;

/**
 * A file cannot be written; the message names the file.
 */
public class FileNotWritableException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FileNotWritableException(String message)
	{
		super(message);
	}
}
