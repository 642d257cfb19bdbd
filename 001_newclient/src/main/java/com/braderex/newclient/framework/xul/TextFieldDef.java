/*
 * Configures a JTextField from definition attributes and keeps it in step with later attribute
 * changes. configure only touches editable, columns and alignment when they differ from the Swing
 * defaults. The nested listener replaces the base broadcaster listener and updates the tooltip,
 * editable flag and columns as broadcaster property changes arrive.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class TextFieldDef extends AbstractComponentDef {
  public TextFieldDef(Element element) {
    super(element);
  }

  public void configure(JTextField textField) {
    super.configure(textField);

    // Defaults to true, so only an explicit false is applied.
    boolean editable = getBooleanAttribute("editable", true);
    if (! editable) {
      textField.setEditable(editable);
    }

    int columns = getIntAttribute("columns", -1);
    if (columns != -1) {
      textField.setColumns(columns);
    }

    int align = getHorizontalAlignment();
    if (align != SwingConstants.LEADING) {
      textField.setHorizontalAlignment(align);
    }
  }

  /**
   * Override hook that makes the base class attach the text-field-aware listener below.
   */
  protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster broadcaster) {
  	return new BroadcasterListener(comp, broadcaster);
  }

  private static class BroadcasterListener extends BroadcasterPropertyChangeListener {
	public BroadcasterListener(Component comp, IBroadcaster bc) {
		super(comp, bc);
	}
	
    public void propertyChange(PropertyChangeEvent e) {
      super.propertyChange(e);
      
      // A null target means the component has already been removed, so the change is ignored.
      JTextField comp = (JTextField)getTarget();
      if (comp == null)  return;  // 削除済
      
      String name = e.getPropertyName();
      // New values are taken as Strings, and a "columns" value must parse as an integer, otherwise
      // parseInt throws NumberFormatException.
      String newValue = (String) e.getNewValue();

      if (name.equals("tooltiptext")) {
        comp.setToolTipText(Xul.getString(newValue));
      } else if (name.equals("editable")) {
        comp.setEditable(Xul.getBoolean(newValue));
      } else if (name.equals("columns")) {
        comp.setColumns(Integer.parseInt(newValue));
      }
    }
  }
}
