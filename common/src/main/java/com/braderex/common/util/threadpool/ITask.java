package com.braderex.common.util.threadpool;

/**
 * A unit of work run by a ThreadPool thread.
 */
public interface ITask
{
	void execute();
}
