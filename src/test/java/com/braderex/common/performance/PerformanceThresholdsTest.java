/*
 * Checks that PerformanceThresholds sizes every threshold array as ports by measures, and that
 * each setter shown refuses arrays of other shapes with IllegalArgumentException.
 */
package com.braderex.common.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PerformanceThresholdsTest
{
	@Test
	public void arraysMustMatchPortsAndMeasures()
	{
		// Three ports give three rows, each MeasureType.COUNT long.
		PerformanceThresholds t = new PerformanceThresholds(3);
		assertEquals(3, t.getAveragingTime().length);
		assertEquals(MeasureType.COUNT, t.getActiveLowFatalThreshold()[2].length);
		int[][] ok = new int[3][MeasureType.COUNT];
		t.setHighFatalThreshold(ok);
		// A well-shaped array is kept as the same object, not copied.
		assertSame(ok, t.getHighFatalThreshold());

		// The refused cases, in order, are null, two rows instead of three, rows one measure
		// short, and a null row between two rows of length 5.
		Object[] bad = { null, new int[2][MeasureType.COUNT], new int[3][MeasureType.COUNT - 1], new int[][] { new int[5], null, new int[5] } };
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				t.setAveragingTime((int[][]) bad[i]);
				fail("case " + i + " accepted");
			}
			catch (IllegalArgumentException ex)
			{
				// expected
			}
		}
		try
		{
			t.setActiveHighWarningThreshold(new boolean[4][MeasureType.COUNT]);
			fail("wrong port count accepted");
		}
		catch (IllegalArgumentException ex)
		{
			// expected
		}
	}
}
