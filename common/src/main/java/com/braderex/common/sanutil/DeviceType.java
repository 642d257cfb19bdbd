package com.braderex.common.sanutil;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A device type as a value (for data typing of policy fields); see DeviceTypes for the codes.
 */
public final class DeviceType implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final DeviceType BRIDGE_GROUP_TYPE = new DeviceType(DeviceTypes.BRIDGE_GROUP);
	private final int _code;

	private DeviceType(int code) {
		_code = code;
	}

	public int getCode() {
		return _code;
	}

	private Object readResolve() throws ObjectStreamException {
		return _code == BRIDGE_GROUP_TYPE._code ? BRIDGE_GROUP_TYPE : this;
	}

	public String toString() {
		return DeviceTypes.getDeviceTypeString(_code);
	}
}
