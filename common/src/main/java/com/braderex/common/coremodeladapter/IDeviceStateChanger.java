package com.braderex.common.coremodeladapter;

/**
 * A controller that reports client state changes of devices (e.g. selection) to the DeviceStateManager.
 */
public interface IDeviceStateChanger {
	void setDeviceChange(Object key, int state);
}
