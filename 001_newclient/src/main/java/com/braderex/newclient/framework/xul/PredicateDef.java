/*
 * Holds logical expressions and copies each property change they report onto its own properties.
 * observe must run after the children are added, because it only connects the expressions present
 * at that time.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.predicate.ILogicalExpression;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public class PredicateDef extends XulNode implements PropertyChangeListener {

	public PredicateDef(Element elem) {
		super(elem);
	}

	public void add(XulNode node) {
		if (node instanceof ILogicalExpression) {
			children.add(node);
		} else {
			super.add(node);
		}
	}

	/**
	 * Starts each expression observing, then registers this node to receive its changes.
	 */
	public void observe() {
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof ILogicalExpression) {
				ILogicalExpression expr = (ILogicalExpression) obj;
				expr.observe();
				expr.addPropertyChangeListener(this);
			}
		}
	}

	// PropertyChangeListener Interface
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		String value = (String) e.getNewValue();
		// The event's new value must be a String, or the cast throws ClassCastException.
		setProperty(name, value);
	}
}
