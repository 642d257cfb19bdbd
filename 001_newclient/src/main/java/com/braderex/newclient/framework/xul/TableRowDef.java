/*
 * Turns a row definition with cell children into table data and cell attributes for a grid table
 * that can merge cells. createTableRowList produces one row of cell values plus empty filler rows
 * for the row span. configureTableRow then applies each cell's attributes and merges, starting at
 * the given model row. Both methods walk the TableCellDef children in the same order, so the nth
 * cell maps to column n.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.gridbagtable.DefaultCellAttribute;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

import org.w3c.dom.Element;

public class TableRowDef extends XulNode {

  public TableRowDef(Element element) {
    super(element);
  }

  public void add(XulNode node) {
    if (node instanceof TableCellDef) {
      children.add(node);
    } else {
      super.add(node);
    }
  }

  /**
   * For example, spanrows 3 with four cells yields one row of four values followed by two rows of
   * four empty strings.
   */
  public List createTableRowList() {
    List data = new ArrayList();

    Vector rowVector = new Vector();

    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof TableCellDef) {
        TableCellDef cellDef = (TableCellDef)obj;

        Object value = cellDef.getValue();

        // With no value attribute, a non-empty Vector of data gives its first element, or the
        // whole array when the cell class is "CheckList"; otherwise null is stored for that cell.
        if (value == null) {
          // value属性が無指定の場合、DataSourceの最初の要素を使う
          // ただし、CheckListの場合は要素の配列とする
          Object options = cellDef.getData();
          if (options instanceof Vector) {
            Vector optionVector = (Vector)options;
            if (! optionVector.isEmpty()) {
              String className = cellDef.getJavaClass();
              if (className != null && className.equals("CheckList")) {
                value = optionVector.toArray();
              } else {
                value = optionVector.firstElement();
              }
            }
          }
        }

        rowVector.add(value);
      }
    }

    data.add(rowVector);

    int cols = rowVector.size();
    int rows = getSpanRows();
    for (int i = 1; i < rows; i++) {
      Vector v = new Vector();
      for (int j = 0; j < cols; j++) {
    	v.add("");
      }
      data.add(v);
    }

    return data;
  }

  public int getSpanRows() {
    return getIntAttribute("spanrows", 1);
  }

  /**
   * tableRow is the model row of the row's first line; tableColumn advances only for cell
   * children, matching the data built by createTableRowList.
   */
  public void configureTableRow(int tableRow, DefaultCellAttribute tableModel) {
    int tableColumn = 0;
    int rows = getSpanRows();
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof TableCellDef) {
        TableCellDef cellDef = (TableCellDef)obj;

        // set attributes
        if (! cellDef.getId().equals("anonymous")) {
          tableModel.setAttribute(tableRow, tableColumn, "name", cellDef.getId());
        }

        String labelFor = cellDef.getLabelFor();
        if (labelFor != null) {
          tableModel.setAttribute(tableRow, tableColumn, "labelfor", labelFor);
        }

        boolean editable = cellDef.getEditable();
        if (editable) {
          tableModel.setEditable(tableRow, tableColumn, true);
        }

        java.awt.Color color = cellDef.getBackground();
        if (color != null) {
          tableModel.setBackground(color, tableRow, tableColumn);
        }

        TableCellEditor editor = cellDef.createCellEditor();
        if (editor != null) {
          tableModel.setEditor(editor, tableRow, tableColumn);
        }

        String popupId = cellDef.getPopup();
        if (popupId != null) {
          tableModel.setPopup(tableRow, tableColumn, XulManager.getXulManager().getPopup(popupId));
        }

        // set span
        int rowSpan = cellDef.getSpanRows(rows);
        int columnSpan = cellDef.getSpanColumns();

        if (rowSpan > 1 || columnSpan > 1) {
          int[] rowArray = new int[rowSpan];
          int[] columnArray = new int[columnSpan];
          for (int j = 0; j < rowSpan; j++) {
            rowArray[j] = tableRow + j;
          }
          for (int j = 0; j < columnSpan; j++) {
            columnArray[j] = tableColumn + j;
          }

          tableModel.combine(rowArray, columnArray);
        }

        tableColumn++;
      }
    }
  }
}
