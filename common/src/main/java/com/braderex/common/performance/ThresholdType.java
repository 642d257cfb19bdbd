/*
 * Names the four levels a measure can cross, high and low, fatal and warning, with codes 1 to 4.
 * Unlike MeasureType's codes, these codes start at 1 rather than 0.
 */
package com.braderex.common.performance;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The thresholds a measure can cross.
 */
public class ThresholdType extends AbstractEnumeration
{
	private static final long serialVersionUID = 1L;

	public static final ThresholdType HF = new ThresholdType(1, "HighFatal");
	public static final ThresholdType HW = new ThresholdType(2, "HighWarning");
	public static final ThresholdType LW = new ThresholdType(3, "LowWarning");
	public static final ThresholdType LF = new ThresholdType(4, "LowFatal");

	private ThresholdType(int code, String name)
	{
		super(code, name);
	}
}
