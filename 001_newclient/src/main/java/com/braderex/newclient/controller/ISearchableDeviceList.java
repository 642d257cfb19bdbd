/*
 * Declares what a searchable device list must provide: its rows, text matching of a row,
 * conversion between rows and keys, selecting or centering a row, and export as CSV text.
 */
package com.braderex.newclient.controller;

import java.util.List;
import java.util.Map;

public interface ISearchableDeviceList
{
    public List getDeviceRows();
    public Map toKeyMap(List rows);
    public boolean isMatchedRow(Object row, String filterText);
    public Object getKeyForRow(Object row);
    public Object getRowForKey(Object key);
    public void selectNone();
    public void centerAndSelectRow(Object row);
    public String exportAsCSV();
}
