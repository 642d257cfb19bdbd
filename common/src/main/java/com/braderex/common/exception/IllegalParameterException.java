package com.braderex.common.exception;

/**
 * A method was given a parameter it cannot accept.
 */
public class IllegalParameterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalParameterException(String message)
	{
		super(message);
	}
}
