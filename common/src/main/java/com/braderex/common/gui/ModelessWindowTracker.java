package com.braderex.common.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of open modeless windows; a window leaves the list when it is closed.
 */
public class ModelessWindowTracker
{
	private static final ModelessWindowTracker _stateless = new ModelessWindowTracker();

	private final List _windows = new ArrayList();

	/** The tracker for windows that keep no state of their own between runs. */
	public static ModelessWindowTracker getStatelessWindowTracker()
	{
		return _stateless;
	}

	public synchronized void trackWindow(final Window w)
	{
		if (_windows.contains(w))
		{
			return;
		}
		_windows.add(w);
		w.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				_untrack(w, this);
			}
		});
	}

	private synchronized void _untrack(Window w, WindowAdapter listener)
	{
		_windows.remove(w);
		w.removeWindowListener(listener);
	}
}
