package com.braderex.common.performance;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The performance measures of a port; the code is the measure's index in threshold arrays.
 */
public class MeasureType extends AbstractEnumeration
{
	private static final long serialVersionUID = 1L;

	public static final MeasureType TRANSMIT = new MeasureType(0, "Transmit");
	public static final MeasureType RECEIVE = new MeasureType(1, "Receive");
	public static final MeasureType LOSS_OF_SIGNAL = new MeasureType(2, "LossOfSignal");
	public static final MeasureType LOSS_OF_SYNC = new MeasureType(3, "LossOfSync");
	public static final MeasureType CRC = new MeasureType(4, "CRC");

	/**
	 * The number of measures, the second size of threshold arrays.
	 */
	public static final int COUNT = 5;

	private MeasureType(int code, String name)
	{
		super(code, name);
	}
}
