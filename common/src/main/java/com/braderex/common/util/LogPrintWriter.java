package com.braderex.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A PrintWriter that keeps each line written to it as a message and tells its listeners when a
 * message is added.
 */
public class LogPrintWriter extends PrintWriter
{
	private final StringWriter _buffer;
	private final List _messages = new ArrayList();
	private final List _listeners = new ArrayList();

	public LogPrintWriter()
	{
		this(new StringWriter());
	}

	private LogPrintWriter(StringWriter buffer)
	{
		super(buffer);
		_buffer = buffer;
	}

	/**
	 * Ends the line: what was written since the last line becomes a message.
	 */
	public void println()
	{
		String line;
		synchronized (lock)
		{
			line = _buffer.toString();
			_buffer.getBuffer().setLength(0);
		}
		synchronized (_messages)
		{
			_messages.add(line);
		}
		_fireChange();
	}

	/**
	 * A copy of the messages so far, oldest first.
	 */
	public Collection getMessages()
	{
		synchronized (_messages)
		{
			return new ArrayList(_messages);
		}
	}

	public void addChangeListener(ChangeListener listener)
	{
		synchronized (_listeners)
		{
			_listeners.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener)
	{
		synchronized (_listeners)
		{
			_listeners.remove(listener);
		}
	}

	private void _fireChange()
	{
		Object[] listeners;
		synchronized (_listeners)
		{
			listeners = _listeners.toArray();
		}
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < listeners.length; i++)
		{
			((ChangeListener) listeners[i]).stateChanged(event);
		}
	}
}
