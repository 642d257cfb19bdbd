package com.braderex.newclient.framework.xul.widget;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * Popup menu that carries its node id as the Swing component name and remembers the screen point
 * it was last shown at, so an action started from it can place a dialog there.
 */
public class XulPopupMenu extends JPopupMenu
{
	private Point _showLocation;

	public XulPopupMenu()
	{
	}

	public XulPopupMenu(String id)
	{
		setName(id);
	}

	public void show(Component invoker, int x, int y)
	{
		if (invoker != null && invoker.isShowing())
		{
			Point p = invoker.getLocationOnScreen();
			_showLocation = new Point(p.x + x, p.y + y);
		}
		super.show(invoker, x, y);
	}

	/**
	 * Screen point of the last show; null if never shown on screen.
	 */
	public Point getShowLocation()
	{
		return _showLocation;
	}
}
