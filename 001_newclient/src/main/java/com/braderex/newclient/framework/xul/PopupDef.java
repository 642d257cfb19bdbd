/*
 * Builds a popup menu from a XUL element whose children are menus, menu items and separators,
 * added in child order.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulPopupMenu;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

public class PopupDef extends XulNode {

	public PopupDef(Element elem) {
		super(elem);
	}

	/**
	 * Only menu factories, item factories and separators are stored; other nodes go to the
	 * superclass add.
	 */
	public void add(XulNode node) {
		if (node instanceof MenuFactory || node instanceof MenuItemFactory
				|| node instanceof MenuSeparatorDef) {
			children.add(node);
		} else {
			super.add(node);
		}
	}

	public JPopupMenu createPopupMenu() {
		JPopupMenu menu = new XulPopupMenu(getId());
		for (Iterator it = children.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof MenuFactory) {
				MenuFactory mf = (MenuFactory) obj;
				JMenu m = mf.createMenu();
				// A menu factory may return null, in which case that entry is skipped.
				if (m != null)
					menu.add(m);
			} else if (obj instanceof MenuItemFactory) {
				MenuItemFactory mif = (MenuItemFactory) obj;
				menu.add(mif.createMenuItem());
			} else if (obj instanceof MenuSeparatorDef)
				menu.addSeparator();
			else {
				// Reported, not thrown, so the rest of the menu is still built.
				Xul.error("unsupported menu type '" + obj.getClass().getName()
						+ "' in PopupDef");
			}
		}
		return menu;
	}
}
