package com.braderex.newclient.application;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The client's look and feel: Metal, plus the defaults the client's own components read
 * ("ServerIDPopup.outerBorder", "ServerIDPopup.textFieldBorder", "zoneDialog.offlineTextColor")
 * and the device icons IconManager reads ("LargeIcon.*", "MediumIcon.*", "SmallIcon.*").
 */
public class ClientLookAndFeel extends MetalLookAndFeel
{
	/**
	 * Device kinds with a large, medium and small icon; all but loop also have a planned ("p")
	 * large icon.
	 */
	private static final String[] _DEVICES = {"bridge", "hba", "host", "hub", "jbod", "jdisk",
		"loop", "nas", "storage", "switch", "tape", "unknown"};

	private static final String[] _OTHER_ICONS = {"LargeIcon.bridge_group", "LargeIcon.fabric_group",
		"LargeIcon.host_group", "LargeIcon.isolated_group", "LargeIcon.loop_group",
		"LargeIcon.storage_group", "LargeIcon.switch_group", "LargeIcon.switch_s", "SmallIcon.port"};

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
		for (int i = 0; i < _DEVICES.length; i++)
		{
			_putIcon(table, "LargeIcon." + _DEVICES[i]);
			_putIcon(table, "MediumIcon." + _DEVICES[i]);
			_putIcon(table, "SmallIcon." + _DEVICES[i]);
			if (!_DEVICES[i].equals("loop"))
				_putIcon(table, "LargeIcon." + _DEVICES[i] + "p");
		}
		for (int i = 0; i < _OTHER_ICONS.length; i++)
			_putIcon(table, _OTHER_ICONS[i]);
	}

	/**
	 * The image is /com/braderex/images/devices/<key>.gif, loaded on first use.
	 */
	private void _putIcon(UIDefaults table, String key)
	{
		table.put(key, makeIcon(getClass(), "/com/braderex/images/devices/" + key + ".gif"));
	}
}
