package com.braderex.newclient.framework.xul;

import java.util.HashMap;

/**
 * A generic component map used for storing commonly referenced xul components
 * in the application.
 *
 * Note: No type safety.  If you store the wrong component, you won't find it
 * later.
 */
public class ComponentMap extends HashMap {
  public ComponentMap () {
    super();
  }

  public Object get (String key, Class c) {
    Object value = super.get(key);

    // isInstance is false for null, so a missing key and a wrong type both return null.
    if (c.isInstance(value)) {
      return value;
    }
    return null;
  }
}
