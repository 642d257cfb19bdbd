/*
 * Sets "enabled" to whether the watched attribute, read as a number, is strictly greater than the
 * "value" attribute.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;

import java.beans.PropertyChangeEvent;

import org.w3c.dom.Element;

public class GreaterThanDef extends AbstractRelationalExpressionDef {
  public GreaterThanDef(Element element) {
    super(element);
  }
  public void propertyChange(PropertyChangeEvent evt) {
    try {
      String name = evt.getPropertyName();
      // A null new value or threshold counts as 0. E.g. value "10" and new value "12.5" give 12.5
      // > 10, so "true".
      double op1 = (evt.getNewValue() == null) ?  0 : Double.parseDouble(evt.getNewValue().toString());
      double op2 = (this.value == null) ?  0 : Double.parseDouble(this.value);
      boolean b = (op1 > op2);
      setProperty("enabled", b ? "true" : "false");
    } catch (Exception e) {
      Xul.printStackTrace(e);
    }
  }
}
