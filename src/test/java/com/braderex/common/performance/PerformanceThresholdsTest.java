package com.braderex.common.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PerformanceThresholdsTest
{
	private static final int PORT = 1;
	private static final int CRC = 4;

	/**
	 * Port 1's CRC thresholds: low fatal 10, low warning 20, high warning 80, high fatal 90.
	 */
	private static PerformanceThresholds _thresholds(boolean lf, boolean lw, boolean hw, boolean hf)
	{
		PerformanceThresholds t = new PerformanceThresholds(2);
		t.getLowFatalThreshold()[PORT][CRC] = 10;
		t.getLowWarningThreshold()[PORT][CRC] = 20;
		t.getHighWarningThreshold()[PORT][CRC] = 80;
		t.getHighFatalThreshold()[PORT][CRC] = 90;
		t.getActiveLowFatalThreshold()[PORT][CRC] = lf;
		t.getActiveLowWarningThreshold()[PORT][CRC] = lw;
		t.getActiveHighWarningThreshold()[PORT][CRC] = hw;
		t.getActiveHighFatalThreshold()[PORT][CRC] = hf;
		return t;
	}

	@Test
	public void worstActiveThresholdCrossedIsReported()
	{
		PerformanceThresholds t = _thresholds(true, true, true, true);
		assertSame(ThresholdType.HF, t.getCrossedThreshold(PORT, CRC, 1000));
		assertSame(ThresholdType.HF, t.getCrossedThreshold(PORT, CRC, 90));
		assertSame(ThresholdType.HW, t.getCrossedThreshold(PORT, CRC, 89));
		assertSame(ThresholdType.HW, t.getCrossedThreshold(PORT, CRC, 80));
		assertNull(t.getCrossedThreshold(PORT, CRC, 79));
		assertNull(t.getCrossedThreshold(PORT, CRC, 21));
		assertSame(ThresholdType.LW, t.getCrossedThreshold(PORT, CRC, 20));
		assertSame(ThresholdType.LW, t.getCrossedThreshold(PORT, CRC, 11));
		assertSame(ThresholdType.LF, t.getCrossedThreshold(PORT, CRC, 10));
		assertSame(ThresholdType.LF, t.getCrossedThreshold(PORT, CRC, -5));
		// Other measures and ports have their own, inactive, thresholds.
		assertNull(t.getCrossedThreshold(0, CRC, 1000));
		assertNull(t.getCrossedThreshold(PORT, 0, 1000));
	}

	@Test
	public void inactiveThresholdsAreIgnored()
	{
		PerformanceThresholds t = _thresholds(false, true, true, false);
		assertSame(ThresholdType.HW, t.getCrossedThreshold(PORT, CRC, 1000));
		assertSame(ThresholdType.LW, t.getCrossedThreshold(PORT, CRC, 0));
		t = _thresholds(true, false, false, true);
		assertNull(t.getCrossedThreshold(PORT, CRC, 85));
		assertNull(t.getCrossedThreshold(PORT, CRC, 15));
		assertNull(new PerformanceThresholds(2).getCrossedThreshold(PORT, CRC, 0));
	}

	@Test
	public void arraysMustMatchPortsAndMeasures()
	{
		PerformanceThresholds t = new PerformanceThresholds(3);
		assertEquals(3, t.getAveragingTime().length);
		assertEquals(MeasureType.COUNT, t.getActiveLowFatalThreshold()[2].length);
		int[][] ok = new int[3][MeasureType.COUNT];
		t.setHighFatalThreshold(ok);
		assertSame(ok, t.getHighFatalThreshold());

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
