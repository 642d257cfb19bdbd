/*
 * Base for AND/OR-style predicates over child expressions. Children that implement IExpression are
 * collected, and observe() wires each one so this node hears its changes. Subclasses then
 * recompute their own "enabled" property in propertyChange.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public abstract class AbstractLogicalExpressionDef extends XulNode implements ILogicalExpression, PropertyChangeListener {
  public AbstractLogicalExpressionDef(Element element) {
    super(element);
  }
  public void add(XulNode node) {
    // Expression children go straight into the inherited children list, where observe and the
    // subclass scans find them; other nodes take the normal XulNode route.
    if (node instanceof IExpression) {
      children.add(node);
    } else {
      super.add(node);
    }
  }
  /**
   * Each child starts its own listening before this node subscribes to it, so nested logical nodes
   * are wired from the leaves upward.
   */
  public void observe() {
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof IExpression) {
        IExpression expr = (IExpression) obj;
        expr.observe();
        expr.addPropertyChangeListener(this);
      }
    }
  }
  public boolean booleanValue() {
    return Xul.getBoolean(getProperty("enabled"));
  }
  abstract public void propertyChange(PropertyChangeEvent evt);
}
