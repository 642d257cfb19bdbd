package com.braderex.common.exception;

/**
 * A file transfer between client and server failed.
 */
public class FileTransferException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FileTransferException(String message)
	{
		super(message);
	}

	public FileTransferException(String message, Exception cause)
	{
		super(message, cause);
	}
}
