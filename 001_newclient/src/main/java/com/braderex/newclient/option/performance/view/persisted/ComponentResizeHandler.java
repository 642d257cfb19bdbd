/*
 * Re-runs the dialog's vertical scaling on every resize of the component it listens to, passing
 * the measure index currently selected in the dialog's combo box.
 */
package com.braderex.newclient.option.performance.view.persisted;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeHandler extends ComponentAdapter {

	private final DetailedPerformanceDialog dialog;

	ComponentResizeHandler(DetailedPerformanceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent evt) {
		this.dialog._adjustVerticalScalingValues(this.dialog._measureComboBox.getSelectedIndex());
	}
}
