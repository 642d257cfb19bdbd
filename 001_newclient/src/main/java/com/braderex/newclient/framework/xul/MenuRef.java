/*
 * Fetches a user menu registered under this node's id and overrides its text, mnemonic and icon
 * from the definition.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenu;

import javax.swing.Icon;

import org.w3c.dom.Element;

public class MenuRef extends AbstractButtonDef implements MenuFactory {

  public MenuRef(Element element) {
    super(element);
  }

  public XulMenu createMenu() {
    String key = getId();
    XulMenu menu = XulManager.getXulManager().getUserMenu(key);
    // An unknown key is reported and yields null, which menu bars and popups skip.
    if(menu==null) {
      Xul.error("menuref '"+key+"' not found");
      return null;
    }
    String caption = getText();
    if( caption!=null) {
      menu.setText(caption);
    }
    char mnemonic = getMnemonic();
    if(mnemonic!=0) {
      menu.setMnemonic(mnemonic);
    }
    Icon icon = getIcon();
    if(icon!=null) {
      menu.setIcon(icon);
    }
    configure(menu);
    return menu;
  }

}
