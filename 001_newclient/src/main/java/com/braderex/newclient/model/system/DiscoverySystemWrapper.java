/*
 * Re-posts each discovery notification to the Swing event dispatch thread with
 * SwingUtilities.invokeLater and forwards it there to the wrapped listener. The caller's thread
 * returns at once, and the delegate runs later on the event thread. Arguments are held by the
 * queued Runnable as references, so a list or document the caller changes before the Runnable runs
 * reaches the delegate in its changed state.
 */
package com.braderex.newclient.model.system;

import com.braderex.common.discovery.IDiscoverySystemListener;

import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

/**
 * Wraps a delegate DiscoverySystemListener so that its notifications are delivered on the Swing event thread.
 */
public class DiscoverySystemWrapper implements IDiscoverySystemListener
{
    /**
     * Set only in the constructor. A null delegate fails when the queued Runnable runs on the
     * event thread, not when the notification is made.
     */
    private IDiscoverySystemListener _delegate;

    /**
     * Construct a DiscoverySystemListener which delegates to the supplied DiscoverySystemListener
     * by forwarding notifications on the Swing event thread.
     */
    public DiscoverySystemWrapper( IDiscoverySystemListener delegate )
    {
        _delegate = delegate;
    }

    public void discoveryStarted( final int totalIncrements )
    {
        // invokeLater runs Runnables in the order they were posted, so notifications from one
        // thread reach the delegate in the same order, for example started, then progress, then
        // finished.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryStarted( totalIncrements ); }
        } );
    }

    public void discoveryProgress()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryProgress(); }
        } );
    }

    public void discoveryDevicesDeleted( final List deleteList )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryDevicesDeleted( deleteList ); }
        } );
    }

    public void discoveryFinished()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryFinished(); }
        } );
    }

    public void discoveryPaused()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryPaused(); }
        } );
    }

    public void discoverySANMLUpdated( final Document sanDoc )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoverySANMLUpdated( sanDoc ); }
        } );
    }

    public void discoveryZoningUpdated()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run() { _delegate.discoveryZoningUpdated(); }
        } );
    }

}
