/*
 * A list table model that only passes its column names to ListTableModel.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.ListTableModel;

public class XulTableModel extends ListTableModel {

    public XulTableModel(String[] columnNames) {
        super(columnNames);
    }
}
