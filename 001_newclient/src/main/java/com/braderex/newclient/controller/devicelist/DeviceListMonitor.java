package com.braderex.newclient.controller.devicelist;

import com.braderex.newclient.framework.xul.IBroadcaster;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Publishes whether the list has a selection as the copyable property.
 */
public class DeviceListMonitor implements ListSelectionListener {

    public static final String COPYABLE = "copyable";
    private IBroadcaster _broadcaster;
    
    /**
     * Create a device list monitor attached to the provided controller
     * 
     * @param controller the controller supplying the broadcaster
     */
    public DeviceListMonitor(DeviceListController controller) {
        // The broadcaster is looked up once, at construction.
        _broadcaster = controller.getBroadcaster("deviceListMonitor");        
    }


    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel model = (ListSelectionModel)e.getSource();
        // The value is the string "true" or "false", not a Boolean.
        _broadcaster.setProperty(COPYABLE, model.isSelectionEmpty() 
                ? "false"
                : "true");
    }
}
