/*
 * Contract for a string-keyed property source that notifies listeners of all properties or of one
 * named property.
 */
package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeListener;

public interface IBroadcaster {

  public void addPropertyChangeListener(PropertyChangeListener l);
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l);
  public void removePropertyChangeListener(PropertyChangeListener l);

  public String getProperty(String attributeName);
  public void setProperty(String attributeName,String value);
  
}
