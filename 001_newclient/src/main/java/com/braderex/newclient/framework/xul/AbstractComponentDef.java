package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * Definition of a component read from an XUL element. It reads the attributes every component
 * shares ("constraints", "text", "icon", "image", "horizontalalignment", "tooltiptext",
 * "enabled", "background") and joins the component to the broadcasters it observes. Used as it
 * stands for the "component" element, which creates the class named by "class".
 */
public class AbstractComponentDef extends XulNode
{
	public AbstractComponentDef(Element element)
	{
		super(element);
	}

	/**
	 * The "constraints" attribute as written, for the container's add; null when absent.
	 */
	public Object getConstraints()
	{
		return getAttribute(Xul.Attribute.CONSTRAINTS);
	}

	/**
	 * The "text" attribute is a resource key; null when absent.
	 */
	public String getText()
	{
		return getString(Xul.Attribute.TEXT);
	}

	/**
	 * The "icon" attribute is an image key; null when absent or not found.
	 */
	public Icon getIcon()
	{
		String key = getAttribute(Xul.Attribute.ICON);
		return key == null ? null : Xul.getIcon(key);
	}

	/**
	 * The "image" attribute is an image key; null when absent or not found.
	 */
	public Image getImage()
	{
		String key = getAttribute(Xul.Attribute.IMAGE);
		return key == null ? null : XulManager.getXulManager().getImage(key);
	}

	/**
	 * "left", "center", "right", "leading" or "trailing"; anything else, or no attribute, gives
	 * LEADING, which callers treat as unset.
	 */
	public int getHorizontalAlignment()
	{
		String value = getAttribute(Xul.Attribute.HORIZONTALALIGNMENT, "leading").trim().toLowerCase();
		if (value.equals("left"))
			return SwingConstants.LEFT;
		else if (value.equals("center"))
			return SwingConstants.CENTER;
		else if (value.equals("right"))
			return SwingConstants.RIGHT;
		else if (value.equals("trailing"))
			return SwingConstants.TRAILING;
		return SwingConstants.LEADING;
	}

	/**
	 * Builds the JComponent named by "class" through its public no-argument constructor, names it
	 * by the id and configures it. Failures are reported and give null.
	 */
	public JComponent createComponent()
	{
		JComponent comp = null;
		try
		{
			comp = (JComponent) Class.forName(getJavaClass()).getConstructor(new Class[0]).newInstance(new Object[0]);
			comp.setName(getId());
			configure(comp);
		}
		catch (Exception ex)
		{
			Xul.error("AbstractComponentDef: cannot create '" + getJavaClass() + "': " + ex);
			Xul.printStackTrace(ex);
		}
		return comp;
	}

	/**
	 * Applies the shared attributes, then registers the component with every broadcaster named in
	 * "observes" (ids separated by commas or spaces) and with the element of each observes child,
	 * for its one attribute. A broadcaster hands over its current values at once. Null is ignored.
	 */
	public void configure(Component comp)
	{
		if (comp == null)
			return;

		String tip = getString(Xul.Attribute.TOOLTIPTEXT);
		if (tip != null && comp instanceof JComponent)
			((JComponent) comp).setToolTipText(tip);
		if (getAttribute(Xul.Attribute.ENABLED) != null)
			comp.setEnabled(getBooleanAttribute(Xul.Attribute.ENABLED, true));
		String bg = getAttribute(Xul.Attribute.BACKGROUND);
		if (bg != null)
			comp.setBackground(Xul.getColor(bg));

		String observes = getObserves();
		if (observes != null)
		{
			for (StringTokenizer t = new StringTokenizer(observes, ", "); t.hasMoreTokens();)
			{
				String id = t.nextToken();
				XulNode bc = XulManager.getXulManager().getNode(id);
				if (bc != null)
					bc.addPropertyChangeListener(createBroadcasterPropertyChangeListener(comp, bc));
				else
					Xul.error("broadcaster '" + id + "' not found for " + this);
			}
		}
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i) instanceof ObservesDef)
			{
				ObservesDef def = (ObservesDef) children.get(i);
				XulNode bc = def.getElementName() == null ? null : XulManager.getXulManager().getNode(def.getElementName());
				if (bc != null)
					bc.addPropertyChangeListener(def.getAttribute(), createBroadcasterPropertyChangeListener(comp, bc), def.getMapTo());
				else
					Xul.error("element '" + def.getElementName() + "' not found for " + this);
			}
		}
	}

	/**
	 * Subclasses return listeners that also handle their own widget's properties.
	 */
	protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc)
	{
		return new BroadcasterPropertyChangeListener(comp, bc);
	}
}
