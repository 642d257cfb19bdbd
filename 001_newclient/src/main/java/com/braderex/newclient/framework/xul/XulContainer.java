/*
 * Base for parse-tree nodes that accept child nodes through add.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public
abstract	class	XulContainer extends XulNode
{
	public	
	XulContainer(Element domElem)
	{
		super(domElem);
	}

	public abstract 
	void add(XulNode child);
}
