package com.braderex.newclient.view.layout;

import com.braderex.newclient.common.IconSet;

import java.awt.Image;

import javax.swing.Icon;

// loads resources on behalf of the layout engine
public interface ILayoutEngineResourceLoader
{
  /**
   * Images and icons are looked up by key path; icon sets are looked up by object.
   */
  public Image getImage(String inKeyPath);
  public Icon getIcon(String inKeyPath);
  public IconSet getIconSet(Object inObjectFromBaseClass);
}
