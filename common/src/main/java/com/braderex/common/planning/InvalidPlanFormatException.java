package com.braderex.common.planning;

/**
 * Thrown when plan text cannot be read as a plan.
 */
public class InvalidPlanFormatException extends Exception
{
	public InvalidPlanFormatException(String message)
	{
		super(message);
	}
}
