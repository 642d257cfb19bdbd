package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * Definition of a button, menu or menu item. Besides the shared component attributes it reads
 * "mnemonic" and "accelerator" (resource keys), "type", "group" and "checked", and joins the
 * button to the action named by "oncommand".
 */
public class AbstractButtonDef extends AbstractComponentDef
{
	/**
	 * Client property holding the XulCommand that joins a button to its action.
	 */
	private static final String COMMAND_PROPERTY = "xul.command";

	public AbstractButtonDef(Element element)
	{
		super(element);
	}

	/**
	 * 0 when there is no "mnemonic" attribute or its resource is missing.
	 */
	public char getMnemonic()
	{
		String key = getAttribute(Xul.Attribute.MNEMONIC);
		return key == null ? 0 : Xul.getMnemonic(key);
	}

	/**
	 * Null when there is no "accelerator" attribute or its resource does not parse.
	 */
	public KeyStroke getAccelerator()
	{
		String key = getAttribute(Xul.Attribute.ACCELERATOR);
		return key == null ? null : Xul.getAccelerator(key);
	}

	public String getType()
	{
		return getAttribute(Xul.Attribute.TYPE);
	}

	/**
	 * Name of the ButtonGroup the button joins; null for none.
	 */
	public String getGroup()
	{
		return getAttribute(Xul.Attribute.GROUP);
	}

	/**
	 * Applies value, then text (text wins), mnemonic, icon, checked and the oncommand action (also as
	 * the action command), then the shared component attributes and broadcasters, so an observed
	 * broadcaster's current state comes last. Null is ignored.
	 */
	public void configure(AbstractButton button)
	{
		if (button == null)
			return;

		String value = getValue();
		if (value != null)
			button.setText(value);
		String text = getText();
		if (text != null)
			button.setText(text);
		char mnemonic = getMnemonic();
		if (mnemonic != 0)
			button.setMnemonic(mnemonic);
		Icon icon = getIcon();
		if (icon != null)
			button.setIcon(icon);
		if (getAttribute(Xul.Attribute.CHECKED) != null)
			button.setSelected(getBooleanAttribute(Xul.Attribute.CHECKED, false));
		XulCommand command = getCommand();
		if (command != null)
		{
			setCommand(button, command);
			// Popup code finds items by their action key, e.g. "toolsSetupTools".
			button.setActionCommand(getAttribute(Xul.Attribute.ONCOMMAND));
		}

		super.configure(button);
	}

	protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc)
	{
		return new ButtonBroadcasterListener(comp, bc);
	}

	/**
	 * Replaces the XulCommand an earlier call added, so a button configured again or given a new
	 * "oncommand" by its broadcaster fires one action only. Other listeners stay. Null removes it.
	 */
	static void setCommand(AbstractButton button, XulCommand command)
	{
		XulCommand old = (XulCommand) button.getClientProperty(COMMAND_PROPERTY);
		if (old != null)
			button.removeActionListener(old);
		if (command != null)
			button.addActionListener(command);
		button.putClientProperty(COMMAND_PROPERTY, command);
	}
}
