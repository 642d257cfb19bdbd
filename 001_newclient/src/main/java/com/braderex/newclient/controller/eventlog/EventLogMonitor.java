/*
 * Listens to a list selection model and publishes a "copyable" property through the given
 * broadcaster: "true" when any row is selected and "false" when the selection is empty.
 */
package com.braderex.newclient.controller.eventlog;

import com.braderex.newclient.framework.xul.IBroadcaster;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This ListSelectionListener broadcasts whether the list selection it
 * is listening to is empty.
 * 
 *
 */
public class EventLogMonitor implements ListSelectionListener {

    public static final String COPYABLE = "copyable";

    private IBroadcaster _broadcaster;

    public EventLogMonitor(IBroadcaster broadcaster) {
        _broadcaster = broadcaster;
    }

    // Interface: ListSelectionListener
    public void valueChanged(ListSelectionEvent e) {
        // Skipping events that are still adjusting means a drag selection publishes only once,
        // when it ends.
        if (!e.getValueIsAdjusting()) {
            ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
	    _broadcaster.setProperty(COPYABLE, selectionModel.isSelectionEmpty() ? "false" : "true");
        }
    }
}
