/*
 * Implements IView by delegating to a wrapped Swing container. Naming and property-change
 * listeners go straight to the container. Strings, icons and message boxes go through the shared
 * XulManager, with the container as the parent of each dialog. getComponentMap builds a fresh map
 * on every call by walking the container tree, and showHelp does nothing.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;

public class ViewSupport implements IView {

	private Container _client = null;
	
	public ViewSupport(Container client) {
		_client = client;
	}
	
	public Container getContainer() {
		return _client;
	}
	
	
	//
	// IView methods
	//
	
	public String getName() {
		return getContainer().getName();
	}


	public void setName(String name) {
		getContainer().setName(name);
	}


	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getContainer().addPropertyChangeListener(propertyName, listener);
	}


	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getContainer().addPropertyChangeListener(listener);
	}

	
	public ComponentMap getComponentMap() {
		// The map is built anew on each call, so later changes to the container are not reflected
		// in a map already returned.
		ComponentMap map = new ComponentMap();
		collectComponents(getContainer(), map);
		return map;
	}
	
	
	/**
	 * Recurses depth-first through every nested container and adds each named component under its
	 * name. Unnamed components are skipped, but their children are still searched. When two
	 * components share a name, the one visited later replaces the earlier entry.
	 */
	private void collectComponents(final Container container, final Map map) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; ++i) {
			if (components[i].getName() != null) {
				map.put(components[i].getName(), components[i]);
			}
			if (components[i] instanceof Container) {
				collectComponents((Container)components[i], map);
			}
		}
	}


	public void showHelp() {
		// do nothing yet
	}


	public String getString(String resourceKey) {
		return XulManager.getXulManager().getString(resourceKey);
	}


	public Icon getIcon(String resourceKey) {
		return XulManager.getXulManager().getIcon(resourceKey);
	}
	
	public boolean showConfirmBox(Object message) {
		return XulManager.getXulManager().showConfirmBox(getContainer(), message);
	}
	
	public void showWarnBox(String message) {
		XulManager.getXulManager().showWarnBox(getContainer(), message);
	}
	
	public void showErrorBox(String message) {
		XulManager.getXulManager().showErrorBox(getContainer(), message);
	}
	
	public void showInformBox(String message, boolean modal) {
		XulManager.getXulManager().showInformBox(getContainer(), message, modal);
	}
	
	public void showInformBox(String message) {
		// The one-argument form always shows a modal box.
		showInformBox(message, true);
	}
	

}
