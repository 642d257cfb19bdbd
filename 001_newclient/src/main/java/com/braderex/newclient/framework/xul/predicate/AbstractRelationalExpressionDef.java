/*
 * Base for comparing one attribute of another XUL node against a fixed "value" attribute.
 * observe() reads the element id, attribute name and value, then subscribes this node to that
 * attribute; subclasses set "enabled" from the comparison.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public abstract class AbstractRelationalExpressionDef extends XulNode implements IRelationalExpression, PropertyChangeListener {
  /**
   * Comparison operand copied from the "value" attribute; it stays null until observe() runs.
   */
  protected String value;
  public AbstractRelationalExpressionDef(Element element) {
    super(element);
  }
  public boolean booleanValue() {
    return Xul.getBoolean(getProperty("enabled"));
  }
  public void observe() {
    String element = getAttribute("element");
    String attribute = getAttribute("attribute");
    this.value = getAttribute("value");
    // With no element id, or no node found for it, nothing is subscribed and "enabled" is never
    // recomputed here.
    if (element != null) {
      XulNode n = XulManager.getXulManager().getNode(element);
      if (n != null) {
        n.addPropertyChangeListener(attribute, this);
      }
    }
  }
  abstract public void propertyChange(PropertyChangeEvent evt);
}
