/*
 * Properties for vertices of type 2728, as mapped by LayoutPropertiesMapper and returned from
 * getApplicationKey. Connected vertices generate nothing and are owned by their connected set. For
 * isolated vertices, the first one generates an IsolatedSuperGroupClassicLayoutProperties group
 * that owns them. The object also carries group settings: a localized prefix as its name,
 * "DirectionalGrid" layout, pale yellow expanded background and white-square symbol, matching
 * HostGroupClassicLayoutProperties in layout, color and symbol.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

public class HBAHostClassicLayoutProperties implements IClassicLayoutProperties
{
	/**
	 * The key is built from "serverGroupLabel", giving
	 * "classicLayoutProperties.serverGroupLabel.text".
	 */
	private static final String HBAHOST_KEY = KEY_PREFIX + "serverGroupLabel" + TEXT_POSTFIX;
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	public Object getApplicationKey() {
		return new Integer(2728);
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
		return "DirectionalGrid";
	}

	public Integer getNameFormat() {
		return new Integer(PREFIX);
	}

	public String getNamePrefix() {
		return rm.getString(HBAHOST_KEY);
	}
	
	public Color expandedBackgroundColor() {
		return new Color(255,255,204);
	}

	public Integer getMiniMapSymbol() {
		return new Integer(WHITE_SQUARE);
	}
}
