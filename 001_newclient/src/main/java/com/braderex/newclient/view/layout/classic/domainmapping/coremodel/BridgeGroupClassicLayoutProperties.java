/*
 * Describes the group that connected bridge vertices generate, one per vertex. It generates no
 * further groups in either state. When connected it is owned by the connected set (CONNECTED_SET),
 * and when isolated it names no owner. Its title follows PREFIX_AND_GENERATOR_NAME with a
 * localized prefix. Its members are placed by "GeneratorAtCenterGrid", and it draws light grey
 * when expanded and as a white square in the minimap.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class BridgeGroupClassicLayoutProperties implements IClassicLayoutProperties
{
	private static final String BRIDGE_GROUP_KEY = KEY_PREFIX + "bridgeGroupLabel" + TEXT_POSTFIX;
	/**
	 * Shared by all instances; getNamePrefix uses it to resolve BRIDGE_GROUP_KEY, which is
	 * "classicLayoutProperties.bridgeGroupLabel.text" once KEY_PREFIX and TEXT_POSTFIX are joined.
	 */
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(1243);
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
		return new Integer(PREFIX_AND_GENERATOR_NAME);
	}

	public String getNamePrefix() {
		return rm.getString(BRIDGE_GROUP_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(204,204,204);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
