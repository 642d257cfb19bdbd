package com.braderex.common.policyengine;

import java.io.Serializable;

/**
 * The interval at which the policy engine resets its policies, in seconds, with the unit
 * (0 seconds, 1 minutes, 2 hours) it is shown in.
 */
public class PolicyIntervalInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int _intervalSeconds;
	private int _unitCode;

	public PolicyIntervalInfo(int intervalSeconds, int unitCode)
	{
		_intervalSeconds = intervalSeconds;
		_unitCode = unitCode;
	}

	/**
	 * @return the interval in seconds.
	 */
	public long getPolicyInterval()
	{
		return _intervalSeconds;
	}

	public int getUnitCode()
	{
		return _unitCode;
	}
}
