package com.braderex.newclient.controller.devicetree;

import com.braderex.newclient.framework.xul.IBroadcaster;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This TreeSelectionListener broadcasts whether the {@link JTree} it
 * is listening to has a selection.
 * 
 *
 */
public class DeviceTreeMonitor implements TreeSelectionListener {

    public static final String COPYABLE = "copyable";

    private IBroadcaster _broadcaster;
    
    public DeviceTreeMonitor(DeviceTreeController controller) {
        _broadcaster = controller.getBroadcaster("deviceListMonitor");
    }

    // Interface: TreeSelectionListener
    public void valueChanged(TreeSelectionEvent e) {
	// The cast assumes this listener is attached only to a JTree, which is the event source.
	JTree tree = (JTree) e.getSource();
	// Published as the string "true" or "false", not a Boolean.
	_broadcaster.setProperty(COPYABLE, tree.isSelectionEmpty() ? "false" : "true");
    }

}
