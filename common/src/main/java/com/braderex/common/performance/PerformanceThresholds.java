/*
 * Holds nine [port][measure] tables for one device, created at the given port count and filled
 * with zeros or false. Each setter swaps in a whole caller table, but only after _check confirms
 * its shape. Getters return the live tables, so writing through them changes these thresholds
 * directly.
 */
package com.braderex.common.performance;

/**
 * Thresholds for a device with a fixed number of ports. All thresholds start inactive at 0 with
 * no averaging. Arrays set must be [port count][MeasureType.COUNT]; the arrays themselves are
 * kept, not copied.
 */
public class PerformanceThresholds implements IPerformanceThresholds
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixes the first size that every table passed to a setter must match; nothing changes it
	 * after construction.
	 */
	private int _portCount;
	private int[][] _averagingTime;
	private int[][] _highFatal;
	private int[][] _highWarning;
	private int[][] _lowWarning;
	private int[][] _lowFatal;
	private boolean[][] _activeHighFatal;
	private boolean[][] _activeHighWarning;
	private boolean[][] _activeLowWarning;
	private boolean[][] _activeLowFatal;

	public PerformanceThresholds(int portCount)
	{
		// Zero ports is allowed and gives tables with no rows. A negative count is rejected here,
		// before the allocations below would fail with NegativeArraySizeException.
		if (portCount < 0)
			throw new IllegalArgumentException("Negative port count " + portCount);
		_portCount = portCount;
		// Java fills new arrays with zeros, so every level starts at 0. The boolean tables below
		// likewise start all false.
		_averagingTime = new int[portCount][MeasureType.COUNT];
		_highFatal = new int[portCount][MeasureType.COUNT];
		_highWarning = new int[portCount][MeasureType.COUNT];
		_lowWarning = new int[portCount][MeasureType.COUNT];
		_lowFatal = new int[portCount][MeasureType.COUNT];
		_activeHighFatal = new boolean[portCount][MeasureType.COUNT];
		_activeHighWarning = new boolean[portCount][MeasureType.COUNT];
		_activeLowWarning = new boolean[portCount][MeasureType.COUNT];
		_activeLowFatal = new boolean[portCount][MeasureType.COUNT];
	}

	public int[][] getAveragingTime()
	{
		return _averagingTime;
	}

	public void setAveragingTime(int[][] seconds)
	{
		// The check runs before the assignment, so a wrongly shaped table throws and leaves the
		// previous table in place.
		_check(seconds);
		_averagingTime = seconds;
	}

	public int[][] getHighFatalThreshold()
	{
		return _highFatal;
	}

	public void setHighFatalThreshold(int[][] values)
	{
		_check(values);
		_highFatal = values;
	}

	public int[][] getHighWarningThreshold()
	{
		return _highWarning;
	}

	public void setHighWarningThreshold(int[][] values)
	{
		_check(values);
		_highWarning = values;
	}

	public int[][] getLowWarningThreshold()
	{
		return _lowWarning;
	}

	public void setLowWarningThreshold(int[][] values)
	{
		_check(values);
		_lowWarning = values;
	}

	public int[][] getLowFatalThreshold()
	{
		return _lowFatal;
	}

	public void setLowFatalThreshold(int[][] values)
	{
		_check(values);
		_lowFatal = values;
	}

	public boolean[][] getActiveHighFatalThreshold()
	{
		return _activeHighFatal;
	}

	public void setActiveHighFatalThreshold(boolean[][] active)
	{
		_check(active);
		_activeHighFatal = active;
	}

	public boolean[][] getActiveHighWarningThreshold()
	{
		return _activeHighWarning;
	}

	public void setActiveHighWarningThreshold(boolean[][] active)
	{
		_check(active);
		_activeHighWarning = active;
	}

	public boolean[][] getActiveLowWarningThreshold()
	{
		return _activeLowWarning;
	}

	public void setActiveLowWarningThreshold(boolean[][] active)
	{
		_check(active);
		_activeLowWarning = active;
	}

	public boolean[][] getActiveLowFatalThreshold()
	{
		return _activeLowFatal;
	}

	public void setActiveLowFatalThreshold(boolean[][] active)
	{
		_check(active);
		_activeLowFatal = active;
	}

	/**
	 * @throws IllegalArgumentException unless the array is [port count][MeasureType.COUNT].
	 */
	private void _check(Object[] rows)
	{
		// For example, with 16 ports a [16][5] table passes. A [15][5] table fails on its length,
		// and a [16][4] table or one with a null row fails on that row.
		boolean ok = rows != null && rows.length == _portCount;
		for (int i = 0; ok && i < rows.length; i++)
			ok = rows[i] != null && java.lang.reflect.Array.getLength(rows[i]) == MeasureType.COUNT;
		if (!ok)
			throw new IllegalArgumentException("Thresholds must be [" + _portCount + "][" + MeasureType.COUNT + "]");
	}
}
