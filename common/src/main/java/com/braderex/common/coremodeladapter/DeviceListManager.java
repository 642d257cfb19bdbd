package com.braderex.common.coremodeladapter;

/**
 * Access to the current device list for tools that do not use the graph.
 */
public class DeviceListManager {
	private static final DeviceListManager _instance = new DeviceListManager();

	private DeviceListManager() {
	}

	public static DeviceListManager getInstance() {
		return _instance;
	}

	public ManagedDeviceList getManagedDeviceList() {
		return ManagedDeviceManager.getInstance().getSanDeviceList();
	}
}
