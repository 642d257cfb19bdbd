/*
 * Describes a group whose settings match IsolatedHubGroupClassicLayoutProperties in every getter
 * except getApplicationKey and the resource key behind getNamePrefix. It generates nothing and has
 * no owner when connected. When isolated, its first instance generates an
 * IsolatedSuperGroupClassicLayoutProperties group that owns it. It lays out members with
 * "LeftRightTopBottomGrid" under the localized "isolatedSwitchesLabel" title, in light grey with a
 * white minimap square.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class IsolatedSwitchGroupClassicLayoutProperties implements IClassicLayoutProperties
{
	private static final String ISOLATED_SWITCHES_KEY = KEY_PREFIX + "isolatedSwitchesLabel" + TEXT_POSTFIX;
	/**
	 * Static and shared by every instance; looked up once when the class is initialized.
	 */
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(1241);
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
		return "IsolatedSuperGroupClassicLayoutProperties";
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
		return rm.getString(ISOLATED_SWITCHES_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(204,204,204);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
