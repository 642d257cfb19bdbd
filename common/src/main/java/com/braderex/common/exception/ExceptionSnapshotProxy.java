package com.braderex.common.exception;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call on to a target object.  An exception the target throws is rethrown as it is,
 * after its snapshot() method (if its class has a public one) has recorded its stack trace as
 * text, so that a remote caller that lacks some class of the cause chain still sees the trace.
 */
public class ExceptionSnapshotProxy implements InvocationHandler
{
	private final Object _target;

	public ExceptionSnapshotProxy(Object target)
	{
		_target = target;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(_target, args);
		}
		catch (InvocationTargetException ex)
		{
			Throwable thrown = ex.getCause();
			try
			{
				thrown.getClass().getMethod("snapshot").invoke(thrown);
			}
			catch (ReflectiveOperationException noSnapshot)
			{
				// No snapshot for this class, or it failed: the exception goes on unchanged.
			}
			throw thrown;
		}
	}
}
