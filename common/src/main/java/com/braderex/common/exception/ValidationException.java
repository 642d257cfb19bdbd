package com.braderex.common.exception;

/**
 * Data or credentials failed validation, e.g. a wrong user ID or password.
 */
public class ValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ValidationException(String message)
	{
		super(message);
	}
}
