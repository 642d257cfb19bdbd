/*
 * Creates toolbar buttons from definitions, either through the no-argument constructor of a class
 * the definition names or as a XulButton or XulToggleButton chosen by the type attribute. Every
 * button then gets the base configuration, text centred below the icon, zero margins and an
 * optional accelerator. The accelerator clicks the button whenever its window has focus. The
 * rollover variants cannot take focus.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulToggleButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class ToolBarButtonDef extends ButtonDef {

  public ToolBarButtonDef(Element element) {
    super(element);
  }

  public AbstractButton createButton() {
    return createButton(false);
  }

  /**
   * Reflection failures are logged, each with its own message, and leave button null.
   */
  public AbstractButton createButton(boolean rollover) {
    AbstractButton button = null;

    String className = getJavaClass();
    if (className != null) {
      try {
        Class buttonClass = Class.forName(className);
        Constructor c = buttonClass.getConstructor(null);
        button = (AbstractButton)c.newInstance(null);
        button.setName(getId());
      } catch (ClassNotFoundException ex) {
        Xul.error("ToolBarButtonDef: " + ex + ": " + getJavaClass());
      } catch(InvocationTargetException ex) {
        Xul.error("an exception thrown by " + getJavaClass() + " constructor inside " + this);
        Xul.printStackTrace(ex);
      } catch (NoSuchMethodException ex) {
        Xul.error("ToolBarButtonDef: constructor " + getJavaClass() + "() is required");
        Xul.printStackTrace(ex);
      } catch (InstantiationException ex) {
        Xul.error("ToolBarButtonDef: " + ex);
      } catch (IllegalAccessException ex) {
        Xul.error("ToolBarButtonDef: public constructor " + getJavaClass() + "() is required");
        Xul.printStackTrace(ex);
      } catch (Exception ex) {
        Xul.error(this + ": " + ex);
        Xul.printStackTrace(ex);
      }
    } else {
      String type = getType();
      // Any type other than "toggle" or "radio", including none, gives a plain push button.
      if (type == null || !(type.equals("toggle") || type.equals("radio"))) {
          if (rollover) {
            button = new XulButton(getId()) {
              { setRequestFocusEnabled(false); }
              public boolean isFocusTraversable() {
                return false;
              }
            };
          } else {
            button = new XulButton(getId());
          }
      } else {
        if (type.equals("toggle") || type.equals("radio")) {
          if (rollover) {
            button = new XulToggleButton(getId()) {
              { setRequestFocusEnabled(false); }
              public boolean isFocusTraversable() {
                return false;
              }
            };
          } else {
            button = new XulToggleButton(getId());
          }
        }
        if (type.equals("radio")) {
          // The radio model ignores a press on a button that is already selected, so clicking it
          // again cannot deselect it.
          button.setModel(new JToggleButton.ToggleButtonModel() {
            public void setPressed(boolean pressed) {
              // disallow deselection
              if (pressed && isSelected()) return;
              super.setPressed(pressed);
            }
          });
        }
      }
    }

    configure(button);

    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);

    button.setMargin(new Insets(0, 0, 0, 0));

    KeyStroke key = getAccelerator();
    if (key != null) {
      // WHEN_IN_FOCUSED_WINDOW lets the key fire while any component in the window has focus, not
      // only the button.
      InputMap im = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      im.put(key, "accelerator");
      ActionMap am = button.getActionMap();
      am.put("accelerator", new ClickAction());
    }

    return button;
  }

  /**
   * The source is the button itself because the action is registered in that button's ActionMap;
   * doClick then fires its normal action listeners.
   */
  private static class ClickAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      AbstractButton b = (AbstractButton)e.getSource();
      b.doClick();
    }
  }
}
