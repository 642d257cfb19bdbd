/*
 * Resolves its id to an Action only when an event arrives, through the ActionManager that
 * XulManager finds for the event's source component, and forwards the event to that action.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * This is an ActionListener equipped with Action delegation feature.
 */
public
class	XulCommand implements ActionListener
{
	private String	_id;

	public 
	XulCommand(String id)
	{
		_id = id;
	}

	/**
	 * Leaves the id null, so actionPerformed looks up a null action name.
	 */
	public  
	XulCommand()
	{
	}

	public 
	String getID()
	{
		return _id;
	}

	public 
	void actionPerformed(ActionEvent e)
	{
		// The event source must be a Component, or this cast throws before any lookup.
		Component comp = (Component) e.getSource();
		ActionManager manager = XulManager.getActionManager(comp);
		Action delegate = manager.getAction(getID());

		if (delegate != null)
		{
			try
			{
				if (Xul.isDebugEnabled())
				{
					Xul.debug(delegate.getClass().getName() + " is invoked");
				}

				delegate.actionPerformed(e);
			}
			catch (Exception ex)
			{
				// An exception from the action is printed here and never reaches the caller.
				ex.printStackTrace();
			}
		}
		else
		{
			if (Xul.isDebugEnabled())
			{
				Xul.debug("action '" + getID() + "' is not yet defined");
			}
		}
	}
}
