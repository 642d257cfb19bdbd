/*
 * Registers each PredicateDef child with the XulManager as a node rather than storing it; other
 * nodes go to the superclass add.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class PredicateSetDef extends XulNode {

	private XulManager _manager;

	public PredicateSetDef(Element elem, XulManager manager) {
		super(elem);
		_manager = manager;
	}

	public void add(XulNode node) {
		if (node instanceof PredicateDef)
			_manager.addNode(node);
		else
			super.add(node);
	}
}
