/*
 * Configures a JProgressBar from element attributes and supplies a broadcaster listener that keeps
 * the bar's value, maximum and string in step with later property changes.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

import org.w3c.dom.Element;

public class ProgressBarDef extends AbstractComponentDef {

	public ProgressBarDef(Element elem) {
		super(elem);
	}

	public void configure(JProgressBar progressBar) {

		super.configure(progressBar);

		String s = getString("string");
		if (s != null)
			progressBar.setString(s);

		// -1 marks an absent attribute, so an explicit -1 is ignored. The maximum is set before
		// the value because the bar clamps its value to the range: with maximum 200 and value 150,
		// setting the value first against the default maximum of 100 would leave it at 100.
		int n = getIntAttribute("maximum", -1);
		if (n != -1)
			progressBar.setMaximum(n);

		n = getIntAttribute("value", -1);
		if (n != -1)
			progressBar.setValue(n);
	}

	/**
	 * Overrides the listener factory so broadcasts also update progress-bar properties.
	 */
	protected PropertyChangeListener createBroadcasterPropertyChangeListener(
			Component comp, IBroadcaster bc) {
		return new BroadcasterListener(comp, bc);
	}

	protected static class BroadcasterListener extends
			BroadcasterPropertyChangeListener {

		public BroadcasterListener(Component comp, IBroadcaster bc) {
			super(comp, bc);
		}

		// PropertyChangeListener interface
		public void propertyChange(PropertyChangeEvent e) {
			super.propertyChange(e);

			// If the target is gone, nothing is applied.
			JProgressBar bar = (JProgressBar) getTarget();
			if (bar == null)
				return;
			String name = e.getPropertyName();
			String value = (String) e.getNewValue();

			// value and maximum must be decimal integer strings, or parseInt throws
			// NumberFormatException. Other property names are left to the superclass handling
			// above.
			if (name.equals("value"))
				bar.setValue(Integer.parseInt(value));
			else if (name.equals("maximum"))
				bar.setMaximum(Integer.parseInt(value));
			else if (name.equals("string"))
				bar.setString(Xul.getString(value));
		}
	}
}
