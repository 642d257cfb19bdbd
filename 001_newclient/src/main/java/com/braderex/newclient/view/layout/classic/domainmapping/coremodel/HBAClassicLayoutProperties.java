/*
 * Fixed properties for vertices of type 2713, the value LayoutPropertiesMapper maps to this class
 * and getApplicationKey returns. When connected, a HostGroupClassicLayoutProperties group is
 * generated by the first vertex in each connected set. When isolated, the first vertex generates a
 * group. Either way the vertex is owned by the generated group, is named by its own label and
 * shows a blue triangle in the minimap.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class HBAClassicLayoutProperties implements IClassicLayoutProperties
{
	public Object getApplicationKey() {
		return new Integer(2713);
	}

	public Integer groupGenerationWhenConnected() {
		// Bridge, hub and loop vertices request GROUP_GENERATED_FOR_EACH_VERTEX here; this asks
		// for one group per connected set instead.
		return new Integer(GROUP_GENERATED_BY_FIRST_VERTEX_IN_CONNECTED_SET);
	}

	public String groupGeneratedWhenConnected() {
		return "HostGroupClassicLayoutProperties";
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
		return new Integer(BLUE_TRIANGLE);
	}
}
