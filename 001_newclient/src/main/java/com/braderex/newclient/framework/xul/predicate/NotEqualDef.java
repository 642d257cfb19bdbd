/*
 * Inverse of the equality predicate: "enabled" becomes "true" when the watched attribute of
 * another node differs from the fixed "value" string. It is re-evaluated on each change once
 * observe() has subscribed it.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public class NotEqualDef extends XulNode implements IRelationalExpression, PropertyChangeListener {
  private String _value;
  public NotEqualDef(Element element) {
    super(element);
  }
  public boolean booleanValue() {
    return Xul.getBoolean(this.getProperty("enabled"));
  }
  /**
   * Reads the comparison value before subscribing. The target node must already be registered with
   * XulManager, or no listener is added.
   */
  public void observe() {
    this._value = this.getAttribute("value");
    String element = this.getAttribute("element");
    String attribute = this.getAttribute("attribute");
    if (element != null) {
      XulNode n = XulManager.getXulManager().getNode(element);
      if (n != null) {
        n.addPropertyChangeListener(attribute, this);
      }
    }
  }
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    // The cast requires new values to be Strings.
    String value = (String) evt.getNewValue();
    boolean b;
    // Two nulls count as equal, giving "false"; exactly one null counts as different. E.g.
    // value="0" with a new value "1" gives "true".
    if (value == null && _value == null ) {
      b = false;
    } else if (_value == null) {
      b = true;
    } else if (value == null) {
      b = true;
    } else {
      b = !value.equals(_value);
    }
    this.setProperty("enabled", b ? "true" : "false");
  }
}
