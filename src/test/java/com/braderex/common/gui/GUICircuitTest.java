/*
 * Shows that an AND circuit enables its button only while every switch is on, and an OR circuit
 * while any switch is on.
 */
package com.braderex.common.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class GUICircuitTest {

	@Test
	public void andCircuitNeedsEverySwitchOrCircuitAny() {
		GUISwitch a = new GUISwitch();
		GUISwitch b = new GUISwitch();
		JButton ok = new JButton();
		GUICircuit and = new GUICircuit(true);
		and.add(a);
		and.add(b);
		and.add(ok);
		a.setEnabled(false);
		assertFalse(ok.isEnabled());
		a.setEnabled(true);
		assertTrue(ok.isEnabled());

		JButton any = new JButton();
		GUICircuit or = new GUICircuit(false);
		// The same switches feed both circuits, so one switch can drive several circuits at once.
		or.add(a);
		or.add(b);
		or.add(any);
		a.setEnabled(false);
		assertTrue(any.isEnabled());
		b.setEnabled(false);
		assertFalse(any.isEnabled());
	}
}
