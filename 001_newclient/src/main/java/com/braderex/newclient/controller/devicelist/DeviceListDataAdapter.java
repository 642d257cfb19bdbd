/*
 * Returns a new, empty Swing JTable on every call to getDeviceListData.
 */
package com.braderex.newclient.controller.devicelist;

import javax.swing.JTable;

public class DeviceListDataAdapter {

    public JTable getDeviceListData() {
        return new JTable();
    }
}
