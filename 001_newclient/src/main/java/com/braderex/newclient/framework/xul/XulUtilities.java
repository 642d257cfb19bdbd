package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Static helpers for finding components, menus, popup locations and the windows opened beside the
 * root frame.
 */
public class XulUtilities
{
	/**
	 * Root pane client property; Boolean.FALSE keeps a window out of the child windows.
	 */
	private static final String CLOSABLE_PROPERTY = "xul.closable";

	/**
	 * First descendant with the given name, depth first; null when there is none.
	 */
	public static Component findComponent(Container container, String name)
	{
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (name.equals(comps[i].getName()))
				return comps[i];
			if (comps[i] instanceof Container)
			{
				Component c = findComponent((Container) comps[i], name);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/**
	 * Screen point at which the XulPopupMenu holding the event's source item was shown, following
	 * submenus up to it; null when the event did not come from such a popup.
	 */
	public static Point getPopupMenuLocation(ActionEvent e)
	{
		Object source = e.getSource();
		Component c = source instanceof Component ? ((Component) source).getParent() : null;
		while (c != null)
		{
			if (c instanceof XulPopupMenu)
				return ((XulPopupMenu) c).getShowLocation();
			c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
		}
		return null;
	}

	public static boolean hasChildWindows()
	{
		return !getChildWindows().isEmpty();
	}

	/**
	 * Disposes every child window, so each one's closed handling (persisting, finalizing its
	 * controller) runs.
	 */
	public static void closeChildWindows()
	{
		List windows = getChildWindows();
		for (int i = 0; i < windows.size(); i++)
			((Window) windows.get(i)).dispose();
	}

	/**
	 * Frames and dialogs showing now, other than the root frame and those marked not closable.
	 */
	private static List getChildWindows()
	{
		List list = new ArrayList();
		Frame root = Xul.getRootFrame();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			Window w = windows[i];
			if (w == root || !w.isShowing() || !(w instanceof Frame || w instanceof Dialog))
				continue;
			if (w instanceof RootPaneContainer
				&& Boolean.FALSE.equals(((RootPaneContainer) w).getRootPane().getClientProperty(CLOSABLE_PROPERTY)))
				continue;
			list.add(w);
		}
		return list;
	}

	/**
	 * The menu named menuName in the menu bar of the window holding the view; null when there is
	 * no such menu.
	 */
	public static JMenu findTopLevelMenuForView(IView view, String menuName)
	{
		Container c = view.getContainer();
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		if (!(w instanceof RootPaneContainer))
			return null;
		JMenuBar bar = ((RootPaneContainer) w).getRootPane().getJMenuBar();
		for (int i = 0; bar != null && i < bar.getMenuCount(); i++)
		{
			JMenu menu = bar.getMenu(i);
			if (menu != null && menuName.equals(menu.getName()))
				return menu;
		}
		return null;
	}
}
