/*
 * Contract for the device list view, implemented by DeviceList. It covers selection, finding rows
 * and columns, replacing the model or data, adding and removing rows, CSV export, selection
 * listeners and the planning mode.
 */
package com.braderex.newclient.view.devicelist;

import com.braderex.newclient.framework.xul.IView;

import java.util.List;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * <p/>
 * Description: Device List View Interface
 * </p>
 *
 */
public interface IDeviceList extends IView {

    public abstract String exportAsCSV();

    public abstract void clearSelection();

    /**
     * The int overload selects by view index, and the Object overload selects by row object.
     */
    public abstract void setSelectedRow(final int r);

    public abstract void setSelectedRow(final Object row);

    public abstract void copySelectedDevices();

    public abstract void selectedAllDevices();

    /**
     * Center and select specified row.
     *
     * @param row a row in one of the tables.
     */
    public abstract void centerAndSelectRow(Object row);

    /**
     * Returns the first matching row index, or -1 if no row matches.
     */
    public abstract int findRowAtColumn(final int column, final Object cellValue);

    /**
     * Returns -1 when no column has the given name.
     */
    public abstract int getColumnIndex(String s);

    public abstract void setTableModel(TableModel tm);

    public abstract void setTableData(List list);

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract List getSelectedRowArray();

    public abstract List getViewRows();

    public abstract void addNewRow(Object o);

    public abstract void removeRow(Object o);

    public abstract void removeAllRows();

    public abstract Object getValueAt(int row, int column);

    public abstract void addDeviceListSelectionListener(
            ListSelectionListener listener);

    /**
     * Chooses whether the device type editor offers the planning types or the terminal types.
     */
    public abstract void setPlanning(boolean b);

}
