package com.braderex.common.datatype;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The status of a device as a policy field value.
 */
public class DeviceStatus extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;
	public static final DeviceStatus ON_LINE = new DeviceStatus(1, "On line");
	public static final DeviceStatus OFF_LINE = new DeviceStatus(0, "Off line");

	private DeviceStatus(int code, String name) {
		super(code, name);
	}
}
