/*
 * Describes the group that HBAHostClassicLayoutProperties, IsolatedHubGroupClassicLayoutProperties
 * and IsolatedSwitchGroupClassicLayoutProperties all name as the group their first isolated vertex
 * generates. When isolated, its own first instance generates a
 * "TopVirtualNodeClassicLayoutProperties" group that owns it, the same target
 * FabricClassicLayoutProperties uses. When connected it generates nothing and has no owner. It
 * shares the fabric's pale blue background and shows a white minimap square.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

/**
 * A group of isolated devices.
 */
public class IsolatedSuperGroupClassicLayoutProperties implements IClassicLayoutProperties
{
	/**
	 * Resolves to "classicLayoutProperties.isolatedDevicesLabel.text" for getNamePrefix.
	 */
	private static final String ISOLATED_DEVICES_KEY = KEY_PREFIX + "isolatedDevicesLabel" + TEXT_POSTFIX;
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(714);
	}

	public Integer groupGenerationWhenConnected() {
		return new Integer(NO_GROUP_GENERATION);
	}

	public String groupGeneratedWhenConnected() {
		return null;
	}

	public Integer ownerGroupWhenConnected() {
		return null;
	}

	public Integer groupGenerationWhenIsolated() {
		return new Integer(GROUP_GENERATED_BY_FIRST_VERTEX);
	}

	public String groupGeneratedWhenIsolated() {
		return "TopVirtualNodeClassicLayoutProperties";
	}

	public Integer ownerGroupWhenIsolated() {
		return new Integer(GENERATED_OR_POTENTIALLY_GENERATED);
	}

	public Boolean showPortsEvenIfOnlyOnePort() {
		return new Boolean(false);
	}

	public String layoutAssignedToGroup() {
		return "LeftRightTopBottomGrid";
	}

	public Integer getNameFormat() {
		return new Integer(PREFIX);
	}

	public String getNamePrefix() {
		return rm.getString(ISOLATED_DEVICES_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(204,204,255);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
