/*
 * Supplies fixed layout properties for vertices of type 2717, the case LayoutPropertiesMapper
 * sends to this class and the same value getApplicationKey returns. When connected, each such
 * vertex generates its own BridgeGroupClassicLayoutProperties group
 * (GROUP_GENERATED_FOR_EACH_VERTEX). When isolated, the first vertex generates a group. In both
 * states the vertex sits in the generated group.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class BridgeClassicLayoutProperties implements IClassicLayoutProperties
{
	public Object getApplicationKey() {
		// A new Integer is created on each call, so keys must be compared with equals rather than
		// ==.
		return new Integer(2717);
	}

	public Integer groupGenerationWhenConnected() {
		return new Integer(GROUP_GENERATED_FOR_EACH_VERTEX);
	}

	public String groupGeneratedWhenConnected() {
		return "BridgeGroupClassicLayoutProperties";
	}

	public Integer ownerGroupWhenConnected() {
		return new Integer(GENERATED_OR_POTENTIALLY_GENERATED);
	}

	public Integer groupGenerationWhenIsolated() {
		return new Integer(GROUP_GENERATED_BY_FIRST_VERTEX);
	}

	public String groupGeneratedWhenIsolated() {
		return "OtherIsolatedGroupClassicLayoutProperties";
	}

	public Integer ownerGroupWhenIsolated() {
		return new Integer(GENERATED_OR_POTENTIALLY_GENERATED);
	}

	public Boolean showPortsEvenIfOnlyOnePort() {
		return new Boolean(false);
	}

	public String layoutAssignedToGroup() {
		// Null here and in getNamePrefix and expandedBackgroundColor; naming uses the VERTEX_LABEL
		// format instead of a prefix.
		return null;
	}

	public Integer getNameFormat() {
		return new Integer(VERTEX_LABEL);
	}

	public String getNamePrefix() {
		return null;
	}

	public Color expandedBackgroundColor() {
		return null;
	}

	public Integer getMiniMapSymbol() {
		return new Integer(BLUE_SQUARE);
	}
}
