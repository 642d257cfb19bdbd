/*
 * View contract exposing its Swing container, its component map, a settable name and property
 * change listeners.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Container;
import java.beans.PropertyChangeListener;

public interface IView  {
	public Container getContainer();
  public ComponentMap getComponentMap();
  
	public String getName();

	public void setName(String name);

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l);
  public void addPropertyChangeListener(PropertyChangeListener l);
}
