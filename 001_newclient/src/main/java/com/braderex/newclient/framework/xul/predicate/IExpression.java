/*
 * Contract for predicate nodes: start listening, read the current truth value, and accept change
 * listeners.
 */
package com.braderex.newclient.framework.xul.predicate;

import java.beans.PropertyChangeListener;

public interface IExpression {
  public void observe();
  public boolean booleanValue();
  public void addPropertyChangeListener(PropertyChangeListener l);
}
