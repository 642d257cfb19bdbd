/*
 * Builds a menu from child definitions in document order: items, nested menus and separators.
 * Items naming a group join one button group per name, so items sharing a group exclude each
 * other.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenu;

import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import org.w3c.dom.Element;

public class MenuPopupDef extends XulNode implements MenuFactory {

  /** table of buttongroups id=groupname with value=buttongroup
   */
  private Hashtable _buttonGroups;

  public MenuPopupDef(Element element) {
    super(element);
  }

  /** return the buttongroup (from method parameter) or create a new buttongroup
   */
  private ButtonGroup getButtonGroup(String name) {
    // The table is created on the first grouped item and kept in this definition, so later
    // createMenu calls add new items to the same groups.
    if(_buttonGroups==null) {
      _buttonGroups = new Hashtable();
    }
    ButtonGroup group = (ButtonGroup)_buttonGroups.get(name);
    if(group==null) {
      group = new ButtonGroup();
      _buttonGroups.put(name, group);
    }
    return group;
  }

  public void add(XulNode node) {
    if ((node instanceof MenuFactory) ||
        (node instanceof MenuItemFactory) ||
        (node instanceof MenuSeparatorDef)) {
      children.add(node);
    } else
      super.add(node);
  }

  public XulMenu createMenu() {
    XulMenu menu = new XulMenu(getId());
    Iterator it = children.iterator();
    while(it.hasNext()) {
      XulNode node = (XulNode)it.next();
      if (node instanceof MenuItemDef) {
        MenuItemDef def = (MenuItemDef)node;
        // The item returned by menu.add is the one put into the group.
        JMenuItem mi = menu.add(def.createMenuItem());
        String group = def.getGroup();
        if(group!=null) {
          // group exists
          getButtonGroup(group).add(mi);
        }
      } else if (node instanceof MenuFactory) {
        MenuFactory mf = (MenuFactory)node;
        XulMenu m = mf.createMenu();
        // Nested factories returning null are skipped.
        if (m != null)
          menu.add(m);
      } else if (node instanceof MenuSeparatorDef) {
        menu.addSeparator();
      } else
        Xul.error("unsupported menu type '"+node.getElementName()+"' in menupopup definition");
    }
    return menu;
  }

}
