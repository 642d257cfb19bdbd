package com.braderex.common.exception;

/**
 * An item with the same name or key already exists.
 */
public class AlreadyExistsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AlreadyExistsException(String message)
	{
		super(message);
	}
}
