/*
 * Logical OR over child expressions, recomputed whenever a child reports a new "enabled" value.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;

import java.beans.PropertyChangeEvent;

import org.w3c.dom.Element;

public class OrDef extends AbstractLogicalExpressionDef {
  public OrDef(Element element) {
    super(element);
  }
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    String value = (String) evt.getNewValue();
    if (name.equals("enabled")) {
      // A child turning true makes the OR true at once, without scanning.
      if (Xul.getBoolean(value)) {
        setProperty(name, "true");
      } else {
        for (int i = 0; i < children.size(); i++) {
          Object obj = children.get(i);
          if (obj instanceof IExpression) {
            IExpression expr = (IExpression) obj;
            if (expr.booleanValue()) {
              setProperty(name, "true");
              return;
            }
          }
        }
        setProperty(name, "false");
      }
    }
  }
}
