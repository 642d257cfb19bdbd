/*
 * Sets its "enabled" property to whether a watched attribute of another node equals the fixed
 * "value" string. It is re-evaluated each time that attribute changes, once observe() has
 * subscribed it.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public class EqualDef extends XulNode implements IRelationalExpression, PropertyChangeListener {
  private String _value;
  public EqualDef(Element element) {
    super(element);
  }
  public boolean booleanValue() {
    return Xul.getBoolean(getProperty("enabled"));
  }
  /**
   * Must run after the target node is registered with XulManager, or the lookup finds nothing and
   * no subscription is made.
   */
  public void observe() {
    String element = getAttribute("element");
    String attribute = getAttribute("attribute");
    this._value = getAttribute("value");
    if (element != null) {
      XulNode n = XulManager.getXulManager().getNode(element);
      if (n != null) {
        n.addPropertyChangeListener(attribute, this);
      }
    }
  }
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    // New values must be Strings, or this cast fails.
    String value = (String) evt.getNewValue();
    boolean b;
    // Two nulls count as equal and exactly one null as unequal. E.g. with value="open", a new
    // value "open" gives "true" and a new value null gives "false".
    if (value == null && _value == null ) {
      b = true;
    } else if (_value == null) {
      b = false;
    } else if (value == null) {
      b = false;
    } else {
      b = value.equals(_value);
    }
    setProperty("enabled", b ? "true" : "false");
  }
}
