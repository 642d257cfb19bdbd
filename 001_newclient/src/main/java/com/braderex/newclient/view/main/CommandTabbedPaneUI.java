package com.braderex.newclient.view.main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Tabbed pane UI of the main window's CommandTabbedPane: the popup trigger over a tab selects that
 * tab and shows the popup menu set for it, if any.
 */
public class CommandTabbedPaneUI extends MetalTabbedPaneUI
{
	private MouseListener _popupListener;

	protected void installListeners()
	{
		super.installListeners();
		_popupListener = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				_maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				_maybeShowPopup(e);
			}
		};
		tabPane.addMouseListener(_popupListener);
	}

	protected void uninstallListeners()
	{
		tabPane.removeMouseListener(_popupListener);
		_popupListener = null;
		super.uninstallListeners();
	}

	private void _maybeShowPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger() || !(tabPane instanceof CommandTabbedPane))
			return;
		int index = tabForCoordinate(tabPane, e.getX(), e.getY());
		if (index < 0)
			return;
		JPopupMenu popup = ((CommandTabbedPane) tabPane).getPopupMenuAt(index);
		if (popup != null)
		{
			tabPane.setSelectedIndex(index);
			popup.show(tabPane, e.getX(), e.getY());
		}
	}
}
