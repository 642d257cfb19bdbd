/*
 * Hands status-monitor callbacks to a delegate on the Swing event dispatch thread. A call already
 * on that thread runs the delegate at once; any other call is queued with invokeLater.
 */
package com.braderex.newclient.controller.main;

import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Forwards status monitor calls to the delegate on the event dispatch thread.
 */
public class StatusMonitorWrapper implements IStatusMonitor
{
	private IStatusMonitor _delegate;

	public StatusMonitorWrapper( IStatusMonitor delegate )
	{
		_delegate = delegate;
	}
	
	public void stateChanged( final ChangeEvent e )
	{
		if ( SwingUtilities.isEventDispatchThread() )
		{
			_delegate.stateChanged(e);
		}
		else
		{
			// A queued call returns before the delegate runs, so the caller cannot assume the
			// update has been applied yet.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					_delegate.stateChanged(e);
				}
			} );
		}
	}
	
	public void propertyChange( final PropertyChangeEvent e )
	{
		if ( SwingUtilities.isEventDispatchThread() )
		{
			_delegate.propertyChange(e);
		}
		else
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					_delegate.propertyChange(e);
				}
			} );
		}
	}
}
