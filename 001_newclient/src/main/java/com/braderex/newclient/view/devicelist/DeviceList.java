/*
 * A view panel that shows one DeviceTable inside a scroll pane and implements IDeviceList by
 * forwarding each call to that table, cast to ConnexTable, ListTable or JTable as the call needs.
 * The constructor lays out the panel through jbInit, and any exception there is printed rather
 * than thrown. The popup menu delegate and the popup-on flag are only stored here, and the flag is
 * read back through isPopupMenuOn. Adding a row also reassigns the device type combo editor on the
 * table.
 */
package com.braderex.newclient.view.devicelist;

import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.ListTable;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.view.IPopupMenuDelegate;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class DeviceList extends XulView implements IDeviceList {
  private IPopupMenuDelegate _popupMenuDelegate;
  private boolean _popupMenuOn;

  public DeviceList () {
    try {
      // Field initializers run before the constructor body, so the scroll pane and table already
      // exist when jbInit uses them.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane() {
    public void updateUI() {
      super.updateUI();
      // The viewport colour is reset on every updateUI, so after a look-and-feel change the area
      // below the rows takes the current "window" colour.
      getViewport().setBackground(UIManager.getColor("window"));
    }
  };
  /**
   * The key name is the same string as DeviceListKeys.DEVICE_TABLE.
   */
  DeviceTable _deviceTable = new DeviceTable("deviceList.deviceTable");

  private void jbInit() throws Exception {
      jScrollPane1.getViewport().add(_deviceTable, null);
      this.setLayout(borderLayout1);
      this.add(jScrollPane1, BorderLayout.CENTER);
  }

  public void copySelectedDevices() {
      ((ConnexTable)_deviceTable).copySelectionToClipboard();
  }

  public void selectedAllDevices() {
      ((ListTable)_deviceTable).selectAll();
  }

  public String exportAsCSV() {
      return ((ConnexTable)_deviceTable).exportAsCSV();
  }

  public void clearSelection() {
      ((JTable)_deviceTable).clearSelection();
  }

  /**
   * Selects only view row r; JTable throws IllegalArgumentException when r is outside the row
   * range.
   */
  public void setSelectedRow(final int r) {
      ((JTable)_deviceTable).setRowSelectionInterval(r, r);
  }

  public void setSelectedRow(final Object row) {
    ((ListTable)_deviceTable).selectRow(row);
  }

  /**
   * Center and select specified row.
   *
   * @param row a row in one of the tables.
   */
  public void centerAndSelectRow(Object row) {
      ((ListTable)_deviceTable).centerRow(row);
      ((ListTable)_deviceTable).selectRow(row);
  }

  /**
   * Scans view rows in order and returns the first row whose cell in the given column equals
   * cellValue, or -1. For example, a column holding "a", "b", "b" searched for "b" returns 1.
   */
  public int findRowAtColumn(final int column, final Object cellValue) {
    int rowsCount = ((ListTable)_deviceTable).getRowCount();
    for(int i=0; i < rowsCount; i++) {
        if(((JTable)_deviceTable).getValueAt(i, column).equals(cellValue)) {
          return i;
        }
    }
    return -1;
  }

  public void setPopupMenuDelegate(IPopupMenuDelegate delegate) {
    _popupMenuDelegate = delegate;
  }

  public void setPopupMenuOn(boolean b) {
    _popupMenuOn = b;
  }

  public boolean isPopupMenuOn() {
    return _popupMenuOn;
  }

  /**
   * Column names must match exactly, case included. The first match wins, and -1 means no column
   * has that name.
   */
  public int getColumnIndex(String s) {
    for(int i=0; i < ((JTable)_deviceTable).getColumnCount(); i++)
    {
        if(((JTable)_deviceTable).getColumnName(i).equals(s))
          return i;
    }
    return -1;
  }

  public void setTableModel(TableModel tm) {
      ((ConnexTable)_deviceTable).setModel(tm);
  }

  /**
   * Existing rows are removed first, so the new list replaces the table contents instead of being
   * appended to them.
   */
  public void setTableData (List list) {
      ((ListTable)_deviceTable).removeAllRows();
      ((ListTable)_deviceTable).add(list);
  }

  public int getRowCount() {
      return ((ListTable)_deviceTable).getRowCount();
  }

  public List getSelectedRowArray() {
      return ((ListTable)_deviceTable).getSelectedListTableRows();
  }  // getSelectedRowArray()

  public List getViewRows() {
      return ((ListTable)_deviceTable).getRows();
  }

  public int getColumnCount() {
      return ((JTable)_deviceTable).getColumnCount();
  }

  public Object getValueAt(int row, int column) {
      return ((JTable)_deviceTable).getValueAt(row, column);
  }

  public void addDeviceListSelectionListener(ListSelectionListener listener) {
      ((JTable)_deviceTable).getSelectionModel().addListSelectionListener(listener);
  }

  /**
   * After each added row the device type column gets the combo editor again.
   */
  public void addNewRow(Object o) {
      _deviceTable.addRow(o);
      _deviceTable.setDeviceTypeEditor();
  }

  public void removeRow(Object o) {
    _deviceTable.removeRow(o);
  }

  public void removeAllRows() {
    ((ListTable)_deviceTable).removeAllRows();
  }

  /**
   * The flag only takes effect the next time the device type combo box is filled for an edit.
   */
  public void setPlanning(boolean b) {
      _deviceTable.setPlanning(b);
  }


}
