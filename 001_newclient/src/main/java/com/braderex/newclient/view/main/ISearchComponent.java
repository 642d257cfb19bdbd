/*
 * Search field that reports its text and direction and has a tool tip that can be set and shown.
 */
package com.braderex.newclient.view.main;

public interface ISearchComponent {
  String getSearchText();

  boolean isSearchDirectionForward();

  void setSearchToolTipText(String toolTipText);

  void showSearchToolTip();
}
