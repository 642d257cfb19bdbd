/*
 * Contract for definitions that can produce a menu.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenu;

public interface MenuFactory {

  public XulMenu createMenu();

}
