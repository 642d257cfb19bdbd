/*
 * Fixed properties for vertices of type 2721, per LayoutPropertiesMapper and getApplicationKey.
 * Each connected loop generates its own "LoopGroupClassicLayoutProperties" group, and for isolated
 * loops the first vertex generates an "OtherIsolatedGroupClassicLayoutProperties" group. In both
 * states the loop sits in the generated group. It is named by its vertex label, sets no layout,
 * prefix or color, and shares the blue triangle minimap symbol with HBAClassicLayoutProperties.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class LoopClassicLayoutProperties implements IClassicLayoutProperties
{
	public Object getApplicationKey() {
		return new Integer(2721);
	}

	public Integer groupGenerationWhenConnected() {
		return new Integer(GROUP_GENERATED_FOR_EACH_VERTEX);
	}

	public String groupGeneratedWhenConnected() {
		return "LoopGroupClassicLayoutProperties";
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
