package com.braderex.newclient.common.action;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Base of the listeners an Action keeps for a button it configures. The button is held weakly, so
 * the action does not keep a discarded button alive; getTarget then returns null and the subclass
 * removes itself from the action, which is the source of each event.
 */
public abstract class AbstractActionPropertyChangeListener implements PropertyChangeListener
{
	private final WeakReference _target;

	public AbstractActionPropertyChangeListener(AbstractButton button, Action action)
	{
		_target = new WeakReference(button);
	}

	/**
	 * The button, or null once it has been garbage collected.
	 */
	public Object getTarget()
	{
		return _target.get();
	}
}
