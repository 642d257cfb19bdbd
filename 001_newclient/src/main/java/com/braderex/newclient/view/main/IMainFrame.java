/*
 * Contract for the application's main window. It covers tabbed views that can be selected,
 * retitled and given popup menus, plus a search component, an optional debug menu, a floatable
 * mini map and a shutdown confirmation.
 */
package com.braderex.newclient.view.main;

import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.window.IWindow;

import java.awt.event.WindowListener;

import javax.swing.JPopupMenu;

public interface IMainFrame extends IWindow {
  String FOCUS_VIEW_PROPERTY = "focusView";

  void addWindowListener(WindowListener listener);

  void addDebugMenu();

  void setSelectedTab(IView view);

  IView getSelectedTab();

  ISearchComponent getSearchComponent();

  void setPopupMenuForTab(IView view, JPopupMenu popup);

  void setTitleForTab(IView view, String title);

  void setMiniMapFloatable(boolean floatable);

  int showConfirmShutdownDialog();
}
