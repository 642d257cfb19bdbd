/*
 * Pins the tick arithmetic of the chart scales. It covers how LinearScale picks minor and major
 * tick intervals from a wanted pixel spacing, how it rounds a data maximum up to an axis maximum,
 * and how LogScale chooses which small ticks to draw.
 */
package com.braderex.common.gui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScaleTest {

	@Test
	public void minorStepIsSmallestRoundStepWideEnough() {
		// 2 pixels per unit, 15 pixels wanted: 7.5 units -> step 10, major 50
		LinearScale s = new LinearScale(2f);
		s.setDesiredPixelsPerMinorTick(15);
		// The four assertions move together, so a change to how the minor step is rounded will
		// usually alter the mantissa, the exponent and the major interval as well.
		assertEquals(20f, s.getMinorTickInterval(), 1e-4);
		assertEquals(5, s.getMajorTickMantissa());
		assertEquals(1, s.getMajorTickExponent());
		assertEquals(100f, s.getMajorTickInterval(), 1e-4);
	}

	@Test
	public void reasonableMaximumRoundsUp() {
		// 37 rounds up to 50 and 101 rounds up to 200, while an exact round value such as 100 is
		// kept; even a zero maximum must give a positive scale, so the axis still has a range.
		assertEquals(50, LinearScale.getReasonableScaleForCurrentMaxValue(37f));
		assertEquals(200, LinearScale.getReasonableScaleForCurrentMaxValue(101f));
		assertEquals(100, LinearScale.getReasonableScaleForCurrentMaxValue(100f));
		assertTrue(LinearScale.getReasonableScaleForCurrentMaxValue(0f) > 0);
	}

	@Test
	public void logTicksThinOutAsDecadesShrink() {
		// As the constructor argument falls from 100 to 5, the small ticks go from every one, to
		// even ones, to fives, to none.
		assertEquals(LogScale.SMALL_TICKS_ALL, new LogScale(100).getSmallTickMode());
		assertEquals(LogScale.SMALL_TICKS_EVEN, new LogScale(40).getSmallTickMode());
		assertEquals(LogScale.SMALL_TICKS_FIVE, new LogScale(15).getSmallTickMode());
		assertEquals(LogScale.SMALL_TICKS_NONE, new LogScale(5).getSmallTickMode());
	}
}
