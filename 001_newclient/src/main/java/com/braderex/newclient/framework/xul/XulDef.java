/*
 * Sends each top-level definition found under a xul root element to the manager's registry for its
 * kind. Popups, dialogs, message dialogs, windows and views are registered, predicate sets,
 * broadcaster sets and view sets are accepted without a registry call, and any other node type is
 * reported as an error.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

/**
 * Definition data object for a xul root element. Instances are created when the xul file is loaded.
 *
 * <pre>
 * <xul>
 * </xul>
 * </pre>
 */
public class XulDef extends XulNode {
	/**
	 * The registry that receives the definitions. The loader passes it in when it creates this
	 * root node.
	 */
	private XulManager _manager;

	XulDef(Element element, XulManager manager) {
		super(element);
		_manager = manager;
	}

	public void add(XulNode node) {
		if (node instanceof PopupDef) {
			_manager.addPopupDef((PopupDef) node);
		} else if (node instanceof DialogDef) {
			_manager.addDialogDef((DialogDef) node);
		} else if (node instanceof MessageDialogDef) {
			_manager.addMessageDialogDef((MessageDialogDef) node);
		} else if (node instanceof WindowDef) {
			_manager.addWindowDef((WindowDef) node);
		} else if (node instanceof PredicateSetDef) {
		} else if (node instanceof BroadcasterSetDef) {
		} else if (node instanceof PopupDef) {
			_manager.addPopupDef((PopupDef) node);
		} else if (node instanceof ViewDef) {
			_manager.addViewDef((ViewDef) node);
		} else if (node instanceof ViewSetDef) {
		} else {
			Xul.error("unsupported element type '"
					+ node.getElementName() + "' in " + "XulDef");
		}
	}
}
