package com.braderex.common.exception;

/**
 * An exception that carries its cause chain; getChainedThrowable finds a throwable of a given
 * class anywhere in it.
 */
public class ChainedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ChainedException()
	{
		super();
	}

	public ChainedException(String message)
	{
		super(message);
	}

	public ChainedException(Throwable cause)
	{
		super(cause);
	}

	public ChainedException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * The first throwable in the chain, starting with this exception, that is an instance of
	 * type; null when there is none.
	 */
	public Throwable getChainedThrowable(Class type)
	{
		for (Throwable t = this; t != null; t = (t.getCause() == t) ? null : t.getCause())
		{
			if (type.isInstance(t))
			{
				return t;
			}
		}
		return null;
	}
}
