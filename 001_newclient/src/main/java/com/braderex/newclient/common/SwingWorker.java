package com.braderex.newclient.common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event dispatch thread. The value
 * construct() returned is then available from getValue().
 */
public abstract class SwingWorker
{
	private Object _value;

	/**
	 * Runs in the worker thread; the result becomes getValue().
	 */
	public abstract Object construct();

	/**
	 * Runs in the event dispatch thread after construct() returns. Does nothing by default.
	 */
	public void finished()
	{
	}

	/**
	 * What construct() returned; null until it has returned.
	 */
	protected synchronized Object getValue()
	{
		return _value;
	}

	private synchronized void setValue(Object value)
	{
		_value = value;
	}

	/**
	 * Starts the worker thread. finished() runs even when construct() throws; the exception then
	 * goes on to the thread's handler.
	 */
	public void start()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					setValue(construct());
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							finished();
						}
					});
				}
			}
		}, getClass().getName());
		thread.start();
	}
}
