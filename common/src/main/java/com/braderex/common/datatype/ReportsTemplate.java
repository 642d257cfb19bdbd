/*
 * Fixes seven report templates with codes 1 to 7, each passing its display name to
 * AbstractEnumeration; the private constructor keeps the set to these constants.
 */
package com.braderex.common.datatype;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The report templates; toString is the template name the server lists.
 */
public class ReportsTemplate extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;
	public static final ReportsTemplate PHYSICAL_MAP = new ReportsTemplate(1, "Physical Map");
	public static final ReportsTemplate PERFORMANCE = new ReportsTemplate(2, "Performance");
	public static final ReportsTemplate UTIL = new ReportsTemplate(3, "Utilization");
	public static final ReportsTemplate MBPS = new ReportsTemplate(4, "MBps");
	public static final ReportsTemplate CRC = new ReportsTemplate(5, "CRC Errors");
	public static final ReportsTemplate SIGNAL = new ReportsTemplate(6, "Signal Loss");
	public static final ReportsTemplate SYNC = new ReportsTemplate(7, "Sync Loss");

	/**
	 * The name string is the text toString gives, so editing one changes the name matched against
	 * the server's list.
	 */
	private ReportsTemplate(int code, String name) {
		super(code, name);
	}
}
