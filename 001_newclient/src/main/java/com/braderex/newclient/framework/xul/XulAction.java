/*
 * Abstract Swing action that also carries a string id, fixed at construction.
 */
package com.braderex.newclient.framework.xul;

import javax.swing.AbstractAction;

public
abstract class 	XulAction extends AbstractAction
{
	private String _id;

	public 
	XulAction(String id)
	{
		_id = id;
	}

	public
	String getId()
	{
		return _id;
	}
}
