package com.braderex.common.sanutil;

/**
 * Labels of ports.
 */
public class PortUtil {
	private PortUtil() {
	}

	/**
	 * A port's label: "deviceLabel port N", or the port WWN when the index is unknown (negative).
	 */
	public static String getPortLabel(String portWWN, int portIndex, String deviceLabel) {
		if (portIndex < 0)
			return portWWN != null ? portWWN : "";
		return (deviceLabel == null || deviceLabel.length() == 0 ? "" : deviceLabel + " ") + "port " + portIndex;
	}
}
