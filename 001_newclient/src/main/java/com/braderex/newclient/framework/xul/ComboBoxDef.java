/*
 * Turns a XUL combo box element into a configured JComboBox and hooks the node's command, when it
 * has one, to the box's action events. Whichever class is built, the shared component
 * configuration runs afterwards, and every exception is reported through Xul.error and ends in a
 * null result.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulComboBox;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComboBox;

import org.w3c.dom.Element;

public class ComboBoxDef extends AbstractComponentDef {
  public ComboBoxDef (Element element) {
    super(element);
  }

  protected void configure (JComboBox comboBox) {
    super.configure(comboBox);

    XulCommand command = getCommand();
    if (command != null) {
      comboBox.addActionListener(command);
    }
  }

  /**
   * Creates an XulComboBox, or an instance of the configured java class
   * through its public no-argument constructor.
   */
  public JComboBox createComboBox () {
    JComboBox comp = null;

    try {
      String className = getJavaClass();

      if (className == null) {
        comp = new XulComboBox(getId());
      }
      else {
        Class c = Class.forName(className);

        // The empty parameter list asks for the no-argument constructor; a class without a public
        // one lands in NoSuchMethodException below.
        Constructor constructor = c.getConstructor(new Class[] {
                });
        Object args[] = new Object[0];
        comp = (JComboBox)constructor.newInstance(args);
        // A custom class gets no id through its constructor, so the name is set here to match the
        // XulComboBox path.
        comp.setName(getId());
      }

      configure(comp);
    }
    catch (ClassNotFoundException ex) {
      // A missing class is logged without a stack trace.
      Xul.error("AbstractComponentDef: " + ex + ": " + getJavaClass());
    }
    catch (InvocationTargetException ex) {
      Xul.error("an exception thrown by " + getJavaClass() +  
          " constructor inside " + this);
      Xul.printStackTrace(ex);
    }
    catch (NoSuchMethodException ex) {
      Xul.error("AbstractComponentDef: constructor " + getJavaClass() + "() is required");
      Xul.printStackTrace(ex);
    }
    catch (InstantiationException ex) {
      Xul.error("AbstractComponentDef: " + ex);
    }
    catch (IllegalAccessException ex) {
      Xul.error("AbstractComponentDef: public constructor " + getJavaClass() + "() is required");
      Xul.printStackTrace(ex);
    }
    catch (Exception ex) {
      Xul.error(this + ": " + ex);
      Xul.printStackTrace(ex);
    }

    // Null whenever any step above failed, so callers must check before using it.
    return comp;
  }
}
