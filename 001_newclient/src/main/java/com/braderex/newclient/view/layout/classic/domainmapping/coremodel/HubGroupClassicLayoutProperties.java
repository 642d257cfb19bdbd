/*
 * Describes the group that HubClassicLayoutProperties generates for each connected hub. It
 * generates no groups itself, is owned by the connected set when connected and has no owner when
 * isolated. Its values equal BridgeGroupClassicLayoutProperties except for the application key,
 * the "hubGroupLabel" text and the PREFIX name format used in place of PREFIX_AND_GENERATOR_NAME.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class HubGroupClassicLayoutProperties implements IClassicLayoutProperties
{
	private static final String HUB_GROUP_KEY = KEY_PREFIX + "hubGroupLabel" + TEXT_POSTFIX;
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(1240);
	}

	public Integer groupGenerationWhenConnected() {
		return new Integer(NO_GROUP_GENERATION);
	}

	public String groupGeneratedWhenConnected() {
		return null;
	}

	public Integer ownerGroupWhenConnected() {
		return new Integer(CONNECTED_SET);
	}

	public Integer groupGenerationWhenIsolated() {
		return new Integer(NO_GROUP_GENERATION);
	}

	public String groupGeneratedWhenIsolated() {
		return null;
	}

	public Integer ownerGroupWhenIsolated() {
		return null;
	}

	public Boolean showPortsEvenIfOnlyOnePort() {
		return new Boolean(false);
	}

	public String layoutAssignedToGroup() {
		return "GeneratorAtCenterGrid";
	}

	public Integer getNameFormat() {
		return new Integer(PREFIX);
	}

	public String getNamePrefix() {
		// Resolves "classicLayoutProperties.hubGroupLabel.text" through the shared resource
		// manager.
		return rm.getString(HUB_GROUP_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(204,204,204);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
