/*
 * Properties keyed 713 that generate no group when connected and name no owner then. When
 * isolated, the first vertex generates a "TopVirtualNodeClassicLayoutProperties" group that owns
 * it (GENERATED_OR_POTENTIALLY_GENERATED). It is titled only by its localized prefix (PREFIX
 * format) and arranges members with "MostConnectedAtCenterGrid". It shows a pale blue expanded
 * background and a white-square minimap symbol.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class FabricClassicLayoutProperties implements IClassicLayoutProperties
{
	private static final String FABRIC_KEY = KEY_PREFIX + "fabricLabel" + TEXT_POSTFIX;
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(713);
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
		return "MostConnectedAtCenterGrid";
	}

	public Integer getNameFormat() {
		return new Integer(PREFIX);
	}

	public String getNamePrefix() {
		// Looks up "classicLayoutProperties.fabricLabel.text" through the shared resource manager
		// on every call rather than caching the result.
		return rm.getString(FABRIC_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(204,204,255);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
