package com.braderex.common.performance;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * One sample of a host's LUNs, measured in band: a row per LUN whose column 0 is the latency.
 * The client time stamp is when the sample was made or arrived in this process.
 */
public class InBandPerformanceData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long _timestamp;
	private transient long _clientTimeStamp = System.currentTimeMillis();
	private int[][] _inBandData;

	public InBandPerformanceData(long timestamp, int[][] inBandData)
	{
		_timestamp = timestamp;
		_inBandData = inBandData;
	}

	public long getTimestamp()
	{
		return _timestamp;
	}

	public long getClientTimeStamp()
	{
		return _clientTimeStamp;
	}

	public int[][] getInBandData()
	{
		return _inBandData;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_clientTimeStamp = System.currentTimeMillis();
	}
}
