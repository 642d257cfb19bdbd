/*
 * getTime multiplies a value by its unit (2 in unit 1 gives 120, in unit 2 gives 7200), and
 * getTimeValue divides back.
 */
package com.braderex.common.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HMSUITest {

	@Test
	public void timesAreSecondsInTheChosenUnit() {
		assertEquals(15, HMSUI.getTime(15, 0));
		assertEquals(120, HMSUI.getTime(2, 1));
		assertEquals(7200, HMSUI.getTime(2, 2));
		assertEquals(2, HMSUI.getTimeValue(7200, 2));
		assertEquals(HMSUI.comboBoxIndexToUnitCode(1), HMSUI.unitCodeToComboBoxIndex(1));
		// A unit code past the end of UNIT_MULTIPLIER maps to combo index 0.
		assertEquals(0, HMSUI.unitCodeToComboBoxIndex(HMSUI.UNIT_MULTIPLIER.length));
	}
}
