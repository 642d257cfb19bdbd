package com.braderex.common.debug;

/**
 * Gives the call stack of the current thread as text, without throwing.
 */
public final class StackInspector
{
	private StackInspector()
	{
	}

	/**
	 * The caller's stack, one "\tat frame" line per frame, starting with the method that called
	 * getStack.
	 */
	public static String getStack()
	{
		return getStackOutside(StackInspector.class);
	}

	/**
	 * The stack without its leading frames of this class and of the class inside.
	 */
	static String getStackOutside(Class inside)
	{
		StackTraceElement[] frames = new Throwable().getStackTrace();
		int i = 0;
		while (i < frames.length && (frames[i].getClassName().equals(StackInspector.class.getName())
			|| frames[i].getClassName().equals(inside.getName())))
		{
			i++;
		}
		StringBuffer sb = new StringBuffer();
		for (; i < frames.length; i++)
		{
			sb.append("\tat ").append(frames[i]).append(System.lineSeparator());
		}
		return sb.toString();
	}
}
