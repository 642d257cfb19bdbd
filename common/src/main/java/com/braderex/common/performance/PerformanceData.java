package com.braderex.common.performance;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * One sample of a switch's ports; every array is indexed by port. The client time stamp is when
 * the sample was made or arrived in this process.
 */
public class PerformanceData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long _timestamp;
	private transient long _clientTimeStamp = System.currentTimeMillis();
	private int[] _maxBandwidth;
	private int[] _txThroughput;
	private int[] _rxThroughput;
	private int[] _losCount;
	private int[] _oosCount;
	private int[] _crcCount;

	/**
	 * @param timestamp the server's time of the sample, in milliseconds since 1970.
	 */
	public PerformanceData(long timestamp, int[] maxBandwidth, int[] txThroughput, int[] rxThroughput,
			int[] losCount, int[] oosCount, int[] crcCount)
	{
		_timestamp = timestamp;
		_maxBandwidth = maxBandwidth;
		_txThroughput = txThroughput;
		_rxThroughput = rxThroughput;
		_losCount = losCount;
		_oosCount = oosCount;
		_crcCount = crcCount;
	}

	public long getTimestamp()
	{
		return _timestamp;
	}

	public long getClientTimeStamp()
	{
		return _clientTimeStamp;
	}

	public int[] getMaxBandwidth()
	{
		return _maxBandwidth;
	}

	public int[] getTxThroughput()
	{
		return _txThroughput;
	}

	public int[] getRxThroughput()
	{
		return _rxThroughput;
	}

	/**
	 * @return loss of signal counts.
	 */
	public int[] getLosCount()
	{
		return _losCount;
	}

	/**
	 * @return loss of sync counts.
	 */
	public int[] getOosCount()
	{
		return _oosCount;
	}

	public int[] getCrcCount()
	{
		return _crcCount;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_clientTimeStamp = System.currentTimeMillis();
	}
}
