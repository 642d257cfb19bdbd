/*
 * Builds a Swing panel, by default a plain JPanel, from a XUL element and recursively fills it
 * with components built from its child definitions. add decides which children are kept.
 * createPanel creates the panel class, names the panel with the element id, adds each child's
 * component with that child's layout constraints, then applies configure.
 */
package com.braderex.newclient.framework.xul;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class PanelDef extends AbstractComponentDef {

	public PanelDef(Element elem) {
		super(elem);
	}

	/**
	 * Keeps only child definitions that createPanel can turn into components; anything else is
	 * handed to the superclass add.
	 */
	public void add(XulNode node) {
		if (node instanceof PanelDef || node instanceof AbstractComponentDef
				|| node instanceof ComboBoxDef || node instanceof LabelDef
				|| node instanceof ToolBarButtonDef) {
			children.add(node);
		} else {
			super.add(node);
		}
	}

	public JPanel createPanel() {

		JPanel panel = null;

		try {
			// When no Java class is named, the panel class is javax.swing.JPanel, looked up once
			// and cached in jPanelClass.
			String className = getJavaClass();
			if (className == null)
				className = (jPanelClass == null ? (jPanelClass = classForName("javax.swing.JPanel"))
						: jPanelClass).getName();

			Class c = Class.forName(className);
			// Requires a public no-argument constructor: a missing one raises
			// NoSuchMethodException and an inaccessible one IllegalAccessException, and both are
			// caught below.
			Constructor constructor = c.getConstructor(null);
			panel = (JPanel) constructor.newInstance(null);
			panel.setName(getId());
			// Children are added in the order they were added to this definition, and a null
			// subcomponent is skipped. The AbstractComponentDef branch comes last because PanelDef
			// extends it, so nested panels take their own branch instead.
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof PanelDef) {
					PanelDef def = (PanelDef) obj;
					JPanel subpanel = def.createPanel();
					if (subpanel != null)
						panel.add(subpanel, def.getConstraints());
				} else if (obj instanceof LabelDef) {
					LabelDef def = (LabelDef) obj;
					panel.add(def.createLabel(), def.getConstraints());
				} else if (obj instanceof ToolBarButtonDef) {
					ToolBarButtonDef def = (ToolBarButtonDef) obj;
					AbstractButton button = def.createButton();
					if (button != null)
						panel.add(button, def.getConstraints());
				} else if (obj instanceof ComboBoxDef) {
					ComboBoxDef def = (ComboBoxDef) obj;
					JComboBox comboBox = def.createComboBox();
					if (comboBox != null)
						panel.add(comboBox, def.getConstraints());
				} else if (obj instanceof AbstractComponentDef) {
					AbstractComponentDef def = (AbstractComponentDef) obj;
					JComponent comp = def.createComponent();
					if (comp != null)
						panel.add(comp, def.getConstraints());
				}
			}
		} catch (ClassNotFoundException ex) {
			// Failures are logged rather than thrown, so the method always returns whatever panel
			// was built so far, which is null if creating the panel itself failed.
			Xul.error("PanelDef: " + ex + ": " + getJavaClass());
		} catch (InvocationTargetException ex) {
			Xul.error("an exception thrown by " + getJavaClass()
					+ " constructor inside " + this);
			Xul.printStackTrace(ex);
		} catch (NoSuchMethodException ex) {
			Xul.error("PanelDef: constructor " + getJavaClass()
					+ "() is required");
			Xul.printStackTrace(ex);
		} catch (InstantiationException ex) {
			Xul.error("PanelDef: " + ex);
		} catch (IllegalAccessException ex) {
			Xul.error("PanelDef: public constructor " + getJavaClass()
					+ "() is required");
			Xul.printStackTrace(ex);
		} catch (Exception ex) {
			Xul.error(this + ": " + ex);
			Xul.printStackTrace(ex);
		}
		configure(panel);
		return panel;
	}

	/**
	 * Cache for the default panel class, filled on first use by createPanel.
	 */
	static Class jPanelClass;

	/**
	 * Loads a class by name, turning a ClassNotFoundException into an unchecked
	 * NoClassDefFoundError that keeps the original message.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
