/*
 * Builds a menu from its single menupopup child. The popup supplies the items, and this definition
 * supplies name, text, mnemonic and icon.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenu;

import javax.swing.Icon;

import org.w3c.dom.Element;

public class MenuDef extends AbstractButtonDef implements MenuFactory {

  private MenuPopupDef _menuPopupDef;

  public MenuDef(Element element) {
    super(element);
  }

  public void add(XulNode node) {
    if (node instanceof MenuPopupDef) {
      // A second menupopup only warns and then replaces the first, so the last one wins.
      if(_menuPopupDef!=null) {
        Xul.warn("menu "+getId()+" already has an menupopup inside");
      }
      _menuPopupDef = (MenuPopupDef)node;
    } else
      Xul.error("unsupported element type '"+node.getElementName()+"' inside menu");
  }

  public XulMenu createMenu() {
    if(_menuPopupDef==null) {
      Xul.error("menupopup missing in menu '"+getId()+"'");
      // Without a popup no menu is built; callers receive null and must handle it.
      return null;
    }
    XulMenu menu = _menuPopupDef.createMenu(); // _menuPopupDef contains only Items, no attributes
    menu.setName(getId());
    String value = getValue();
    if(value!=null) {
      menu.setText(value);
    }
    String text = getText();
    // text overrides value when both are present.
    if(text!=null) {
      menu.setText(text);
    }
    char mnemonic = getMnemonic();
    if(mnemonic!=0) {
      menu.setMnemonic(mnemonic);
    }
    Icon icon = getIcon();
    if(icon!=null) {
      menu.setIcon(icon);
    }
    return menu;
  }

}
