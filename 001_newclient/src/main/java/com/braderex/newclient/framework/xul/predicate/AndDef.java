/*
 * Logical AND over child expressions, recomputed whenever a child reports a new "enabled" value.
 */
package com.braderex.newclient.framework.xul.predicate;

import com.braderex.newclient.framework.xul.Xul;

import java.beans.PropertyChangeEvent;

import org.w3c.dom.Element;

public class AndDef extends AbstractLogicalExpressionDef {
  public AndDef(Element element) {
    super(element);
  }
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    String value = (String) evt.getNewValue();
    // Events for other properties are ignored.
    if (name.equals("enabled")) {
      // A child turning true makes the AND true only if every expression child is true. E.g. with
      // A=false and B=true, when A becomes true the scan finds both true and writes "true". A
      // child turning false settles the result at once.
      if (Xul.getBoolean(value)) {
        for (int i = 0; i < children.size(); i++) {
          Object obj = children.get(i);
          if (obj instanceof IExpression) {
            IExpression expr = (IExpression) obj;
            if (!expr.booleanValue()) {
              setProperty(name, "false");
              return;
            }
          }
        }
        setProperty(name, "true");
      } else {
        setProperty(name, "false");
      }
    }
  }
}
