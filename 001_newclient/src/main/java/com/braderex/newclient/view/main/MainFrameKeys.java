/*
 * String constants shared with MainFrame: layout constraint values compared with equals in
 * MainFrame.add, plus names of the search component's controls.
 */
package com.braderex.newclient.view.main;

/**
 * Control names and layout constraints used by the main frame.
 */
public interface MainFrameKeys {

  public final static String CONSTRAINTS_FIRST_TAB = "firstTab";
  public final static String CONSTRAINTS_NEXT_TAB = "nextTab";
  public final static String CONSTRAINTS_NEXT_TO_LAST_TAB = "nextToLastTab";
  public final static String CONSTRAINTS_MESSAGE_PANE = "messagePane";
  public final static String CONSTRAINTS_STATUS_BAR = "statusBar";
  /**
   * MainFrame.add routes toolbars by component type before any constraint check, so it never
   * compares against this value.
   */
  public final static String CONSTRAINTS_TOOL_BAR = "toolBar";

  public final static String CONTROL_HISTORY = "searchComponent.history.combobox";
  public final static String BUTTON_SEARCH = "searchComponent.search.button";
  public final static String BUTTON_SEARCH_DIRECTION = "searchComponent.searchDirection.button";
}
