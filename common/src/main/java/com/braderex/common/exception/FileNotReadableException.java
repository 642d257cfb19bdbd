package com.braderex.common.exception;

/**
 * A file cannot be read; the message names the file.
 */
public class FileNotReadableException extends ChainedException
{
	private static final long serialVersionUID = 1L;

	public FileNotReadableException(String message)
	{
		super(message);
	}
}
