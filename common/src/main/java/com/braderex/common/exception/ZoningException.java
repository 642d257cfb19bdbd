package com.braderex.common.exception;

/**
 * A zoning operation on a fabric failed.
 */
public class ZoningException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ZoningException(String message)
	{
		super(message);
	}
}
