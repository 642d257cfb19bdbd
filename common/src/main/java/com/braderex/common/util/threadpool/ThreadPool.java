package com.braderex.common.util.threadpool;

import com.braderex.common.debug.Debug;

import java.util.LinkedList;

/**
 * A fixed number of daemon threads that run added tasks in order of adding.  Tasks added before
 * start wait for it.
 */
public class ThreadPool
{
	private final LinkedList _tasks = new LinkedList();

	public ThreadPool()
	{
	}

	/**
	 * Starts size worker threads named name-0, name-1 ...
	 */
	public void start(int size, String name)
	{
		for (int i = 0; i < size; i++)
		{
			Thread worker = new Thread(name + "-" + i)
			{
				public void run()
				{
					_work();
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void addTask(ITask task)
	{
		synchronized (_tasks)
		{
			_tasks.addLast(task);
			_tasks.notify();
		}
	}

	private void _work()
	{
		while (true)
		{
			ITask task;
			synchronized (_tasks)
			{
				while (_tasks.isEmpty())
				{
					try
					{
						_tasks.wait();
					}
					catch (InterruptedException ex)
					{
						return;
					}
				}
				task = (ITask) _tasks.removeFirst();
			}
			try
			{
				task.execute();
			}
			catch (Throwable t)
			{
				Debug.printStackTrace(Debug.CRITICAL, "Task failed in " + Thread.currentThread().getName(), t);
			}
		}
	}
}
