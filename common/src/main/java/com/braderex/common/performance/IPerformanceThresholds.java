/*
 * Declares a get and set pair for each of a device's threshold tables: four integer levels (high
 * and low, fatal and warning), one averaging time, and for each level a boolean table of whether
 * that level is in force.
 */
package com.braderex.common.performance;

import java.io.Serializable;

/**
 * The thresholds of a device. Every array is indexed [port][measure code] (see MeasureType);
 * values are in server units, averaging times in seconds.
 */
public interface IPerformanceThresholds extends Serializable
{
	public int[][] getAveragingTime();

	public void setAveragingTime(int[][] seconds);

	public int[][] getHighFatalThreshold();

	public void setHighFatalThreshold(int[][] values);

	public int[][] getHighWarningThreshold();

	public void setHighWarningThreshold(int[][] values);

	public int[][] getLowWarningThreshold();

	public void setLowWarningThreshold(int[][] values);

	public int[][] getLowFatalThreshold();

	public void setLowFatalThreshold(int[][] values);

	/**
	 * Each boolean table pairs with the integer table of the same level, entry for entry at the
	 * same [port][measure] index.
	 */
	public boolean[][] getActiveHighFatalThreshold();

	public void setActiveHighFatalThreshold(boolean[][] active);

	public boolean[][] getActiveHighWarningThreshold();

	public void setActiveHighWarningThreshold(boolean[][] active);

	public boolean[][] getActiveLowWarningThreshold();

	public void setActiveLowWarningThreshold(boolean[][] active);

	public boolean[][] getActiveLowFatalThreshold();

	public void setActiveLowFatalThreshold(boolean[][] active);
}
