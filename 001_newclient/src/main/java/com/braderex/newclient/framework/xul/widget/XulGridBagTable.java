/*
 * Grid-bag table that addresses cells by a "name" cell attribute and pairs label cells with input
 * cells through a "labelfor" attribute. getFieldMap and setFieldMap translate between a map keyed
 * by label text and the named cells, delegating to getCellValue and setCellValue. Lookups scan in
 * row-major order and stop at the first matching cell. Every method acts only when the model is an
 * AttributiveCellTableModel, and then also casts it to DefaultTableModel, so the model must be
 * both.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.gridbagtable.AttributiveCellTableModel;
import com.braderex.common.gui.gridbagtable.CellAttribute;
import com.braderex.common.gui.gridbagtable.ComboBoxEditor;
import com.braderex.common.gui.gridbagtable.GridBagTable;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class XulGridBagTable extends GridBagTable {
  public XulGridBagTable(String id) {
    setName(id);
  }
  /**
   * Maps each label's text to the value of the cell that label points at. E.g. cell (0,0) showing
   * "Name" with labelfor "nameField", plus a cell named "nameField" holding "Ann", yields
   * {"Name"="Ann"}. Repeated label text keeps the last label in scan order, and a non-attributive
   * model gives an empty map.
   */
  public Map getFieldMap() {
    Map map = new HashMap();
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel tableModel = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAttribute = tableModel.getCellAttribute();
      Dimension d = cellAttribute.getSize();
      // Bounds come from the cell-attribute grid size: width gives the columns and height the
      // rows.
      for (int row = 0; row < d.height; row++) {
        for (int col = 0; col < d.width; col++) {
          String name = (String) cellAttribute.getAttribute(row, col, "labelfor");
          if (name != null) {
            // Label cells must hold a non-null value, since its text becomes the map key.
            String label = ((DefaultTableModel) tableModel).getValueAt(row, col).toString();
            Object value = this.getCellValue(name);
            map.put(label, value);
          }
        }
      }
      return map;
    }
    return map;
  }
  /**
   * Inverse of getFieldMap: for each label cell, writes the map entry stored under its text into
   * the cell it points at.
   */
  public void setFieldMap(Map map) {
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel tableModel = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAttribute = tableModel.getCellAttribute();
      Dimension d = cellAttribute.getSize();
      for (int row = 0; row < d.height; row++) {
        for (int col = 0; col < d.width; col++) {
          String name = (String) cellAttribute.getAttribute(row, col, "labelfor");
          if (name != null) {
            String label = ((DefaultTableModel) tableModel).getValueAt(row, col).toString();
            // Under the usual Map contract, a label missing from the map gives null here, so the
            // target cell is set to null.
            Object value = map.get(label);
            this.setCellValue(name, value);
          }
        }
      }
    }
  }
  /**
   * Returns the value of the first cell whose "name" equals id, or null when none matches or the
   * model is not attributive. The scan bounds here are the model's row and column counts.
   */
  public Object getCellValue(String id) {
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel model = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAtt = model.getCellAttribute();
      int numRows = ((DefaultTableModel) model).getRowCount();
      int numCols = ((DefaultTableModel) model).getColumnCount();
      for (int row = 0; row < numRows; row++) {
        for (int col = 0; col < numCols; col++) {
          String cellName = (String) cellAtt.getAttribute(row, col, "name");
          if (cellName != null && cellName.equals(id)) {
            return ((DefaultTableModel) model).getValueAt(row, col);
          }
        }
      }
      return null;
    } else {
      return null;
    }
  }
  /**
   * Writes value into the first cell named id and stops; with no match the table is unchanged. The
   * bounds here come from the table's own row and column counts rather than the model's.
   */
  public void setCellValue(String id, Object value) {
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel model = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAtt = model.getCellAttribute();
      int numRows = this.getRowCount();
      int numCols = this.getColumnCount();
      for (int row = 0; row < numRows; row++) {
        for (int col = 0; col < numCols; col++) {
          String cellName = (String) cellAtt.getAttribute(row, col, "name");
          if (cellName != null && cellName.equals(id)) {
            ((DefaultTableModel) model).setValueAt(value, row, col);
            return;
          }
        }
      }
    }
  }
  /**
   * Replaces the item list of the first cell named id, but only when that cell's editor is a
   * ComboBoxEditor and data is a Vector; otherwise the call does nothing.
   */
  public void setCellData(String id, Object data) {
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel model = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAtt = model.getCellAttribute();
      int numRows = this.getRowCount();
      int numCols = this.getColumnCount();
      for (int row = 0; row < numRows; row++) {
        for (int col = 0; col < numCols; col++) {
          String cellName = (String) cellAtt.getAttribute(row, col, "name");
          if (cellName != null && cellName.equals(id)) {
            TableCellEditor editor = cellAtt.getEditor(row, col);
            if (editor instanceof ComboBoxEditor) {
              if (data instanceof Vector) {
                ((ComboBoxEditor) editor).setData((Vector) data);
              }
            }
            return;
          }
        }
      }
    }
  }
  /**
   * Returns the editor attribute of the first cell named id, or null when nothing matches or the
   * model is not attributive.
   */
  public TableCellEditor getCellEditor(String id) {
    if (this.getModel() instanceof AttributiveCellTableModel) {
      AttributiveCellTableModel model = (AttributiveCellTableModel) this.getModel();
      CellAttribute cellAtt = model.getCellAttribute();
      int numRows = this.getRowCount();
      int numCols = this.getColumnCount();
      for (int row = 0; row < numRows; row++) {
        for (int col = 0; col < numCols; col++) {
          String cellName = (String) cellAtt.getAttribute(row, col, "name");
          if (cellName != null && cellName.equals(id)) {
            return cellAtt.getEditor(row, col);
          }
        }
      }
    }
    return null;
  }
}
