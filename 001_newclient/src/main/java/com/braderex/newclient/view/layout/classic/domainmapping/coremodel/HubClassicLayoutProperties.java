/*
 * Fixed properties for vertices of type 2720, per LayoutPropertiesMapper and getApplicationKey.
 * They follow the same pattern as BridgeClassicLayoutProperties apart from the classes named.
 * Connected hubs each generate their own HubGroupClassicLayoutProperties group, and for isolated
 * hubs the first vertex generates an IsolatedHubGroupClassicLayoutProperties group. In both states
 * the hub sits in the generated group. It is named by its vertex label, sets no layout, prefix or
 * color, and shows a blue square.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class HubClassicLayoutProperties implements IClassicLayoutProperties {
	public Object getApplicationKey() {
		return new Integer(2720);
	}

	public Integer groupGenerationWhenConnected() {
		return new Integer(GROUP_GENERATED_FOR_EACH_VERTEX);
	}

	public String groupGeneratedWhenConnected() {
		return "HubGroupClassicLayoutProperties";
	}

	public Integer ownerGroupWhenConnected() {
		return new Integer(GENERATED_OR_POTENTIALLY_GENERATED);
	}

	public Integer groupGenerationWhenIsolated() {
		return new Integer(GROUP_GENERATED_BY_FIRST_VERTEX);
	}

	public String groupGeneratedWhenIsolated() {
		return "IsolatedHubGroupClassicLayoutProperties";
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
		return new Integer(BLUE_SQUARE);
	}
}
