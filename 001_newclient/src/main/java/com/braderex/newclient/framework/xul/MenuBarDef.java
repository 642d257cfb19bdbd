/*
 * Builds a menu bar from its menu-producing child definitions, adding each created menu in
 * document order.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenuBar;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.w3c.dom.Element;

public class MenuBarDef extends XulNode {

  public MenuBarDef(Element element) {
    super(element);
  }

  public void add(XulNode node) {
    // Only menu factories are kept as children here; anything else goes to the base handling.
    if (node instanceof MenuFactory) {
      children.add(node);
    } else
      super.add(node);
  }

  public JMenuBar createMenuBar() {
    JMenuBar menubar = new XulMenuBar(getId());
    Iterator it = children.iterator();
    while(it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof MenuFactory) {
        MenuFactory mf = (MenuFactory)obj;
        JMenu menu = mf.createMenu();
        // A factory returning null, such as a menu without a popup, is left out while the rest of
        // the bar is still built.
        if (menu != null)
          menubar.add(menu);
      } else {
        Xul.error("unsupported menu type '"+obj.getClass().getName()+"' inside menubar");
      }
    }

    return menubar;
  }

}
