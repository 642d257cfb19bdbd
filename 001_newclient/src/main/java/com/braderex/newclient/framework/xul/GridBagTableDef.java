/*
 * Builds a Swing grid-bag table from its definition. add sorts children into row and column
 * definitions. createTable makes the widget with a small fixed font and hands it to configure.
 * configure wires an optional popup and sets background and header. It then builds the model from
 * column headers and row data, applies column editability and widths, and finally applies row
 * spans onto the model's cell attributes.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.gridbagtable.AttributiveCellTableModel;
import com.braderex.common.gui.gridbagtable.DefaultCellAttribute;
import com.braderex.common.gui.gridbagtable.GridBagTable;
import com.braderex.newclient.framework.xul.widget.XulGridBagTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

import org.w3c.dom.Element;

public class GridBagTableDef extends XulNode {

  /**
   * Column definitions in order; a definition's index is its model column index in every loop of
   * configure.
   */
  protected ArrayList columns = new ArrayList();

  public GridBagTableDef(Element element) {
    super(element);
  }
  public void add(XulNode node) {
    if (node instanceof TableRowDef) {
      children.add(node);
    } else if (node instanceof TableColumnDef) {
      columns.add(node);
    } else
      super.add(node);
  }

  /** create an Swing GridBagTable (better readable grid bag layout table)
   * configure and initialize it
   */
  public JTable createTable() {
    XulGridBagTable table = new XulGridBagTable(getId());
		((JComponent)table).setFont(new Font("Dialog", Font.PLAIN, 10));
    configure(table);
    return table;
  }

  /** configure and initialize gridbagtable
   */
  public void configure(final XulGridBagTable table) {
		
		// popup of the complete table
		final String popupKey = getAttribute("popup");
		if (popupKey != null) {
			((Component)table).addMouseListener(new MouseAdapter() {
				// Both press and release are checked because platforms raise the popup trigger on
				// different events.
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}
				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}
				private void maybeShowPopup(MouseEvent e) {
					if (!((Component)table).isEnabled()) return;
					if (e.isPopupTrigger()) {
						if (e.getComponent() == table) {
							((JComponent)table).requestFocus();
						}
						popupTriggered(e);
					}
				}
				protected void popupTriggered(MouseEvent e) {
					JPopupMenu popup = null;
					if (e.getComponent() == table) {
						int row = ((GridBagTable)table).rowAtPoint(e.getPoint());
						// Clicking an unselected row, or any row while several are selected,
						// narrows the selection to that row; e.g. with rows 1 to 3 selected, a
						// click on row 2 leaves only row 2. A click below the rows (-1) keeps the
						// selection.
						if (row != -1 && (!table.isRowSelected(row) || table.getSelectedRowCount() > 1)) {
							table.setRowSelectionInterval(row, row); 
						}
						// The popup is looked up by its key at every trigger, not once during
						// configure.
						popup = XulManager.getXulManager().getPopup(popupKey);
					}
					if (popup != null) {
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}

    String background = getAttribute("background");
    if (background != null) {
      ((JComponent)table).setBackground(UIManager.getColor(background));
    }
    // The header stays unless tableheader is explicitly false.
    boolean header = getBooleanAttribute("tableheader", true);
    if (!header) {
      table.setTableHeader(null);
    }

    // create table structure
    final Vector data = new Vector();
    final Vector columnNames = new Vector();

    // create columns of table
    for (int i=0; i<columns.size(); i++) {
      TableColumnDef def = (TableColumnDef)columns.get(i);
      TableColumn tableColumn = def.createTableColumn(i);
      // Only the header value of each created column is used; a null header becomes an empty name
      // so the column count still matches.
      columnNames.add(tableColumn.getHeaderValue() != null ? tableColumn.getHeaderValue().toString() : "");
    }

    // create rows of table
    for (int i=0; i<children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof TableRowDef) {
        TableRowDef def = (TableRowDef)obj;
        List rowList = def.createTableRowList();
        data.addAll(rowList);
      } else
        Xul.error("unsupported type '"+obj+"' in "+getElementName());
    }

    // create gridbagtable model
    AttributiveCellTableModel model = new AttributiveCellTableModel(data, columnNames);
    table.setModel(model);

    // configure columns (editable, width,...)
    for (int i=0; i<columns.size(); i++) {
      TableColumnDef def = (TableColumnDef)columns.get(i);
      model.setColumnEditable(def.isEditable(), i);
      int width = def.getPreferredWidth();
      // A negative width keeps the table's own column width.
      if (width>=0)
        table.setPreferredColumnWidth(i, width);
    }

    // configure rows (colspan, rowspan)
    int row = 0;
    for (int i=0; i<children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof TableRowDef) {
        TableRowDef def = (TableRowDef)obj;
        def.configureTableRow(row, (DefaultCellAttribute)model.getCellAttribute());
        row += def.getSpanRows();
      }
    }
  }

}
