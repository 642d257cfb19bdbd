/*
 * Describes the group that HBAClassicLayoutProperties names for connected generation, one per
 * connected set. The group itself generates no groups in either state. It is owned by the
 * connected set when connected and has no owner when isolated. It is titled by the localized
 * "hostGroupLabel" prefix alone and arranges members with "DirectionalGrid". It draws pale yellow
 * when expanded, with a white square in the minimap.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class HostGroupClassicLayoutProperties implements IClassicLayoutProperties
{
	private static final String HOST_GROUP_KEY = KEY_PREFIX + "hostGroupLabel" + TEXT_POSTFIX;
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(1237);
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
		// Null rather than one of the post-generation rules, as in the bridge and hub group
		// properties.
		return null;
	}

	public Boolean showPortsEvenIfOnlyOnePort() {
		return new Boolean(false);
	}

	public String layoutAssignedToGroup() {
		return "DirectionalGrid";
	}

	public Integer getNameFormat() {
		return new Integer(PREFIX);
	}

	public String getNamePrefix() {
		return rm.getString(HOST_GROUP_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(255,255,204);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
