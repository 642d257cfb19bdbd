/*
 * Forwards both heartbeat callbacks to a delegate on the Swing event thread. Each call is queued
 * with invokeLater even when it is already on that thread, so the delegate always runs after the
 * caller returns, in the order the calls were made.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.heartbeat.ConnectionEvent;
import com.braderex.common.heartbeat.HeartbeatData;
import com.braderex.common.heartbeat.IHeartbeatListener;

import javax.swing.SwingUtilities;

/**
 *	Class HeartbeatWrapper transparently wraps calls to IHeartbeatListener
 *	so that they are delivered on the Swing event dispatching thread.
 */

public class HeartbeatWrapper implements IHeartbeatListener {
    private IHeartbeatListener _delegate;

    public HeartbeatWrapper(IHeartbeatListener delegate) {
        this._delegate = delegate;
    }

    /**
     * The final parameter lets the queued Runnable capture it.
     */
    public void heartbeat(final HeartbeatData data) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _delegate.heartbeat(data);
            }
        });
    }

    public void connectionChanged(final ConnectionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _delegate.connectionChanged(e);
            }
        });
    }
}
