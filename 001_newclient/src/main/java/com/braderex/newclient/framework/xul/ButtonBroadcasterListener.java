package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;

/**
 * Carries broadcaster changes to a button or menu item: besides "enabled" and "background" it
 * applies "value" (literal), "text" and "tooltiptext" (keys), "icon", "checked" and "oncommand",
 * which rejoins the button to the action of that name.
 */
public class ButtonBroadcasterListener extends BroadcasterPropertyChangeListener
{
	public ButtonBroadcasterListener(Component comp, IBroadcaster bc)
	{
		super(comp, bc);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		super.propertyChange(e);
		AbstractButton button = (AbstractButton) getTarget();
		if (button == null)
			return;
		String name = e.getPropertyName();
		String value = (String) e.getNewValue();
		if (name.equals(Xul.Attribute.VALUE))
			button.setText(value);
		else if (name.equals(Xul.Attribute.TEXT))
			button.setText(value == null ? null : Xul.getString(value));
		else if (name.equals(Xul.Attribute.TOOLTIPTEXT))
			button.setToolTipText(value == null ? null : Xul.getString(value));
		else if (name.equals(Xul.Attribute.ICON))
			button.setIcon(value == null ? null : Xul.getIcon(value));
		else if (name.equals(Xul.Attribute.CHECKED))
			button.setSelected(Xul.getBoolean(value));
		else if (name.equals(Xul.Attribute.ONCOMMAND))
			AbstractButtonDef.setCommand(button, value == null ? null : new XulCommand(value));
	}
}
