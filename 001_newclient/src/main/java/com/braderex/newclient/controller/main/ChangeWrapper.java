package com.braderex.newclient.controller.main;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *	Class ChangeWrapper transparently wraps a ChangeListener so that the state
 *	change handling is done on the Swing event dispatching thread, which is
 *	necessary for manipulating Swing UI components. The client code just instantiates
 *	the wrapper with the delegate listener and uses the wrapper instance as
 *	the ChangeListener.
 */
class ChangeWrapper implements ChangeListener {
    private ChangeListener _delegate = null;
    
    public ChangeWrapper(ChangeListener delegate) {
        this._delegate = delegate;
    }

    /**
     * On the event dispatching thread the delegate runs at once, inside this call; from any other
     * thread it is queued and runs later, after this method has returned.
     */
    public void stateChanged(final ChangeEvent e) {
        if (SwingUtilities.isEventDispatchThread()) {
            _delegate.stateChanged(e);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _delegate.stateChanged(e);
                }
            });
        }
    }
}
