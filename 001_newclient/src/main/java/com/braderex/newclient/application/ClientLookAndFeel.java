package com.braderex.newclient.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The client's look and feel: Metal, plus the defaults the client's own components read
 * ("ServerIDPopup.outerBorder", "ServerIDPopup.textFieldBorder", "zoneDialog.offlineTextColor").
 */
public class ClientLookAndFeel extends MetalLookAndFeel
{
	public String getName()
	{
		return "Client";
	}

	public String getID()
	{
		return "Client";
	}

	public String getDescription()
	{
		return "Look and feel of the client, based on Metal";
	}

	protected void initComponentDefaults(UIDefaults table)
	{
		super.initComponentDefaults(table);
		// The server popup looks like an editable combo box: the outer border is a text field's,
		// and the field inside it has none of its own.
		table.put("ServerIDPopup.outerBorder", table.getBorder("TextField.border"));
		table.put("ServerIDPopup.textFieldBorder", new BorderUIResource(BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		table.put("zoneDialog.offlineTextColor", new ColorUIResource(Color.gray));
	}
}
