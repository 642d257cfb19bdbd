/*
 * Registers each PopupDef child with the XulManager instead of storing it; any other child type is
 * reported as an error.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class PopupSetDef extends XulNode {

	private XulManager _manager;

	public PopupSetDef(Element elem, XulManager manager) {
		super(elem);
		_manager = manager;
	}

	public void add(XulNode node) {
		if (node instanceof PopupDef)
			_manager.addPopupDef((PopupDef) node);
		else
			Xul.error("unsupported element type inside PopupSetDef");
	}
}
