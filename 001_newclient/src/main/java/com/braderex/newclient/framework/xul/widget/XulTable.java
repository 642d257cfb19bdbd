/*
 * A Swing table built on ListTable that takes its id as its component name and renders every
 * Object-typed cell with a plain DefaultTableCellRenderer. An empty table is treated as disabled
 * and cannot take focus. Column widths can come from two sources: they can be copied from another
 * column model into ListTable's setColumnSizes, or fitted to a header and a sample value.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.ListTable;

import java.awt.Component;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class XulTable extends ListTable {

    /**
     * Cached Class for java.lang.Object. The first constructor call fills it through classForName,
     * and later calls reuse it.
     */
    static Class objectClass;

    public XulTable(String id) {
        setName(id);

        setDefaultRenderer(objectClass == null ?
                (objectClass = classForName("java.lang.Object")) :
                objectClass, new DefaultTableCellRenderer());
    }

    /**
     * With no rows the table refuses focus. isFocusTraversable and isEnabled both build on this
     * check, so an empty table is also skipped by Tab and reported as disabled.
     */
    public boolean isRequestFocusEnabled() {
        return super.isRequestFocusEnabled() && getRowCount() > 0;
    }

    public boolean isFocusTraversable() {
        return isRequestFocusEnabled();
    }

    public boolean isEnabled() {
        return super.isEnabled() && isRequestFocusEnabled();
    }

    public void updateColumnSizes(TableColumnModel columnModel) {
        String[] columnNames = new String[columnModel.getColumnCount()];
        int[] prefWidths = new int[columnModel.getColumnCount()];
        int[] minWidths = new int[columnModel.getColumnCount()];
        int[] maxWidths = new int[columnModel.getColumnCount()];
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            // Each header value must be non-null, because toString is called on it.
            columnNames[i] = (column.getHeaderValue()).toString();
            prefWidths[i] = column.getPreferredWidth();
            minWidths[i] = column.getMinWidth();
            maxWidths[i] = column.getMaxWidth();
        }
        setColumnSizes(prefWidths, minWidths, maxWidths);
    }

    public void setColumnWidthBySample(int columnIndex, Object sampleValue) {
        Component header = getTableHeader().getDefaultRenderer().
                getTableCellRendererComponent(this, getColumnName(columnIndex), false,
                        false, -1, columnIndex);

        Component cell = getDefaultRenderer(sampleValue.getClass()).
                getTableCellRendererComponent(this, sampleValue, false,
                        false, -1, columnIndex);

        // The wider of header and cell wins, each with a small margin: a 40-pixel header and a
        // 55-pixel sample give max(42, 56) = 56.
        int width = Math.max(header.getPreferredSize().width + 2,
                cell.getPreferredSize().width + 1);

        getColumnModel().getColumn(columnIndex).setWidth(width);

        getColumnModel().getColumn(columnIndex).setPreferredWidth(width);

        // Setting the minimum as well keeps the column from being squeezed narrower than the
        // sample.
        getColumnModel().getColumn(columnIndex).setMinWidth(width);
    }

    public void setColumnPreferredWidth(int columnIndex, int width) {
        getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
    }

    public void setColumnMinWidth(int columnIndex, int width) {
        getColumnModel().getColumn(columnIndex).setMinWidth(width);
    }

    public void setColumnMaxWidth(int columnIndex, int width) {
        getColumnModel().getColumn(columnIndex).setMaxWidth(width);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
