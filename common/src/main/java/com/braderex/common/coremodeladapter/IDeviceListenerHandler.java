package com.braderex.common.coremodeladapter;

/**
 * Handles the device events a DeviceListener lets through.
 */
public interface IDeviceListenerHandler {
	void handleDeviceEvent(DeviceEvent event);
}
