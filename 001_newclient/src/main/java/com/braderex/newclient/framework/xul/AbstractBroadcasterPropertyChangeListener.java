package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Base of the listeners that carry broadcaster properties to a component. The component is held
 * weakly, so a listener does not keep a discarded component alive; getTarget then returns null and
 * the subclass removes itself from the broadcaster.
 */
public abstract class AbstractBroadcasterPropertyChangeListener implements PropertyChangeListener
{
	private final WeakReference _target;

	public AbstractBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc)
	{
		// The broadcaster is the source of each event, so it need not be kept here.
		_target = new WeakReference(comp);
	}

	/**
	 * Null once the component has been garbage collected.
	 */
	public Component getTarget()
	{
		return (Component) _target.get();
	}
}
