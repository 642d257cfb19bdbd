/*
 * A single observable value, readable and writable as an object, string or int, with listeners for
 * its changes.
 */
package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeListener;

public interface IProperty {

  public void addPropertyChangeListener(PropertyChangeListener l);
  public void removePropertyChangeListener(PropertyChangeListener l);

  public Object getObject();

  public void setObject(Object value);

  public String getString();

  public void setString(String value);

  public int getInt();

  public void setInt(int i);

}
