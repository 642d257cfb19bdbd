/*
 * Contract for definitions that can produce a single menu item.
 */
package com.braderex.newclient.framework.xul;

import javax.swing.JMenuItem;

public interface MenuItemFactory {

  public JMenuItem createMenuItem();

}
