/*
 * Collects view definitions: each ViewDef child is registered with the XulManager passed in, and
 * any other child type is only reported as an error.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class ViewSetDef extends XulNode {
	
	private XulManager _manager;
	
	public ViewSetDef(Element element, XulManager manager) {
		super(element);
		_manager = manager;
	}	

	public void add(XulNode node) {
	    if (node instanceof ViewDef) {
			_manager.addViewDef((ViewDef)node);
	    }
	    else {
			Xul.error("unsupported element type inside ViewSetDef");	    	
	    }
	}

}
