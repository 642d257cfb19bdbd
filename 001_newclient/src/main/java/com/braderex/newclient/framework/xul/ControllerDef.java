/*
 * Builds a XulController for a view by reflection from the class named in the element, names it
 * after the element's id and passes on any helpkey attribute. Errors are logged and yield a null
 * controller.
 */
package com.braderex.newclient.framework.xul;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;

public class ControllerDef extends XulNode {
  public ControllerDef (Element element) {
    super(element);
  }

  public XulController createController (IView view) {
    XulController controller = null;

    try {
      Class c = Class.forName(getJavaClass());

      // The first public constructor is expected to take the IView
      Constructor[] constructor = c.getConstructors();
      // getConstructors returns public constructors in no fixed order, so only a class whose
      // single public constructor takes an IView is reliable; a mismatched argument list raises
      // IllegalArgumentException below.
      controller = (XulController)constructor[0].newInstance(new Object[] {
              view});

      controller.setName(getId());

      String helpKey = getAttribute("helpkey");
      if (helpKey != null) {
        controller.setHelpKey(helpKey);
      }
    }
    catch (ClassNotFoundException ex) {
      Xul.error(this + ": " + ex);
    }
    catch (InvocationTargetException ex) {
        Xul.error("an exception thrown by " + getJavaClass() +
            " constructor inside " + this);
        ex.printStackTrace();
    }
    catch (IllegalArgumentException ex) {
      Xul.error("ControllerDef: constructor " + getJavaClass() + "(IView) is required");
      ex.printStackTrace();
    }
    catch (Exception ex) {
      Xul.error(this + ": " + ex);
      ex.printStackTrace();
    }

    return controller;
  }
}
