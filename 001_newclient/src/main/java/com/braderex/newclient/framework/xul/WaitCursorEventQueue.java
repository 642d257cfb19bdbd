/*
 * Replaces the AWT event queue so that a wait cursor appears on the root window when dispatching
 * one event takes longer than a delay in milliseconds. Before each dispatch the queue hands the
 * event's source to a daemon timer thread, and it stops the timer in a finally block afterwards.
 * The timer waits out the delay and, if it is not stopped, sets the wait cursor on the source's
 * root component, which stopTimer later resets. Null pointer exceptions from dispatch are
 * swallowed, and printed unless their top frame is in a platform input method.
 */
package com.braderex.newclient.framework.xul;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

public class WaitCursorEventQueue extends EventQueue {
	public WaitCursorEventQueue(final int delay) {
		_delay = delay;
		_waitTimer = new WaitCursorTimer(this);
		// As a daemon, the timer thread does not keep the JVM alive.
		_waitTimer.setDaemon(true);
		_waitTimer.start();
	}

	protected void dispatchEvent(final AWTEvent event)
	{
		// The timer is notified before dispatch so that its delay counts from the start of this
		// event.
		_waitTimer.startTimer(event.getSource());
		try {
			super.dispatchEvent(event);
		} catch (NullPointerException ex) {
			// ignore exceptions raised inside the input method dispatch, report all others
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			try {
				BufferedReader reader = new BufferedReader(new StringReader(writer.getBuffer().toString()));
				// The first line is the exception message, so the second read gives the top stack
				// frame, which is then matched against the input method classes.
				String line = reader.readLine();
				line = reader.readLine();
				if (line.indexOf("sun.awt.windows.WInputMethod.dispatchEvent") == -1
						&& line.indexOf("sun.awt.motif.X11InputMethod") == -1) {
					ex.printStackTrace();
				}
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return;
			}
		} finally {
			// Runs even after the returns above, so the cursor is reset or the pending timer
			// cancelled for every dispatched event.
			_waitTimer.stopTimer();
		}
	}

	private int _delay;
	private WaitCursorTimer _waitTimer;

	private static class WaitCursorTimer extends Thread
	{
		private WaitCursorTimer(final WaitCursorEventQueue queue) {
			this.queue = queue;
		}

		/**
		 * Both synchronized methods can run only while run() is inside one of its wait calls,
		 * because that is the only time the timer thread releases its monitor.
		 */
		synchronized void startTimer(final Object source) {
			_source = source;
			notify(); // wake the timer for the new event
		}

		synchronized void stopTimer() {
			// A null parent means the delay has not elapsed, so the interrupt breaks the timed
			// wait; the InterruptedException is swallowed and the loop returns to waiting for the
			// next event.
			if (_parent==null) interrupt(); // not waiting anymore or not finished yet
			else // finished, reset cursor
			{
				// A null cursor makes the window fall back to inheriting its cursor again.
				_parent.setCursor(null);
				_parent = null;
			}
		}

		public synchronized void run() {
			while (true) {
				try {
					wait(); // for _source to deal with
					// A timeout here means the event is still being dispatched after the delay.
					// With a delay of 500, for example, only events running longer than about 500
					// ms get the wait cursor.
					wait(queue._delay); // timeout for _delay long
					// if awakened here then set cursor else just break
					if (_source instanceof Component)
						_parent = SwingUtilities.getRoot((Component)_source);
					else if (_source instanceof MenuComponent) {
						// For menu components, the root is found through the menu's parent, and
						// only when that parent is a Component.
						MenuContainer mParent = ((MenuComponent)_source).getParent();
						if (mParent instanceof Component) _parent = SwingUtilities.getRoot((Component)mParent);
					}
					if (_parent!=null && _parent.isShowing()) _parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				} catch (InterruptedException ie) { /*ignored here*/ }
			}
		}

		private Object _source;
		private Component _parent;
		private final WaitCursorEventQueue queue;
	}

}
