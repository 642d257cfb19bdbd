/*
 * Builds a table's model and column sizing from a definition element whose column children are
 * kept apart from its other child nodes. configure installs an optional right-click popup listener
 * and collects one header name per column definition. It then sets a model, either a XulTableModel
 * or the class named by the "model" attribute, built from those names. It applies each column's
 * width hints and can resize the viewport to a given number of visible rows and columns. Column
 * definitions must be added before configure runs, because configure reads them by list index.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.ConnexTable;
import com.braderex.newclient.framework.xul.widget.XulTable;
import com.braderex.newclient.framework.xul.widget.XulTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Element;

public class TableDef extends XulNode {
  /**
   * Holds only TableColumnDef children, in the order they were added; a definition's index here
   * becomes its table column index.
   */
  protected ArrayList columns = new ArrayList();

  public TableDef(Element element) {
    super(element);
  }

  /**
   * Column definitions go to the columns list; every other node falls through to the base class
   * handling.
   */
  public void add(XulNode node) {
    if (node instanceof TableColumnDef) {
      columns.add(node);
    } else {
      super.add(node);
    }
  }

  /**
   * The table is cast to Component, JComponent, JTable and ConnexTable, so the object passed in
   * must be all of these.
   */
  public void configure(final XulTable table) {
    final String popupId = getAttribute("popup");

    if (popupId != null) {
      ((Component)table).addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          maybeShowPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
          maybeShowPopup(e);
        }
        // Depending on the platform, the popup trigger can arrive on press or on release, so both
        // handlers route here; a disabled table shows no popup.
        private void maybeShowPopup(MouseEvent e) {
          if (! table.isEnabled()) {
            return;
          }
          if (e.isPopupTrigger()) {
            if (e.getComponent() == table) {
              ((JComponent)table).requestFocus();
            }
            popupTriggered(e);
          }
        }
        protected void popupTriggered(MouseEvent e) {
          JPopupMenu popup = null;
          // Only events from the table itself load a popup; for any other component popup stays
          // null and nothing is shown.
          if (e.getComponent() == table) {
        	// 右クリックされた行を選択する
        	int row =((JTable)table).rowAtPoint(e.getPoint());
        	// rowAtPoint returns -1 below the last row. The selection is reduced to the clicked
        	// row when that row was unselected or several rows were selected, so right-clicking
        	// the single selected row leaves it as is.
        	if ((row != -1) &&
                ((!((JTable)table).isRowSelected(row)) || (((JTable)table).getSelectedRowCount() > 1))) {
              ((JTable)table).setRowSelectionInterval(row, row);
        	}
            popup = XulManager.getXulManager().getPopup(popupId);
          }
          if (popup != null) {
            popup.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      });
    }

    // A TableColumn is created from each definition only to read its header, and a null header
    // becomes an empty string; the column objects are not kept.
    String[] columnNames = new String[columns.size()];
    for (int i = 0; i < columns.size(); i++) {
      TableColumnDef columnDef = (TableColumnDef)columns.get(i);
      TableColumn column = columnDef.createTableColumn(i);
      columnNames[i] = column.getHeaderValue() != null ? column.getHeaderValue().toString() : "";
    };

    ((ConnexTable)table).setModel(createTableModel(columnNames));

    // Each hint uses -1 for unset. The sample width is applied first, so explicit preferred,
    // minimum and maximum widths can then override it.
    for (int i = 0; i < columns.size(); i++) {
      TableColumnDef columnDef = (TableColumnDef)columns.get(i);
      String sampleValue = columnDef.getSampleValue();
      int prefWidth = columnDef.getPreferredWidth();
      int minWidth = columnDef.getMinWidth();
      int maxWidth = columnDef.getMaxWidth();
      if (sampleValue != null) {
        table.setColumnWidthBySample(i, sampleValue);
      }
      if (prefWidth != -1) {
        table.setColumnPreferredWidth(i, prefWidth);
      }
      if (minWidth != -1) {
        table.setColumnMinWidth(i, minWidth);
      }
      if (maxWidth != -1) {
        table.setColumnMaxWidth(i, maxWidth);
      }
    }
    table.updateColumnSizes(((JTable)table).getColumnModel());

    // For example, visiblerowcount 5 with row height 16 gives a viewport height of 80; the width
    // stays at the current preferred width unless visiblecolumncount is set.
    int rowCount = getIntAttribute("visiblerowcount", -1);
    int columnCount = getIntAttribute("visiblecolumncount", -1);
    if (rowCount != -1 || columnCount != -1) {
      Dimension prefSize = ((JTable)table).getPreferredScrollableViewportSize();
      int width = prefSize.width;
      int height = prefSize.height;
      if (rowCount >= 0) {
        height = ((JTable)table).getRowHeight() * rowCount;
      }
      if (columnCount >= 0) {
        // calculate row width again
        width = 0;
        // Sums the widths of the first columnCount columns, so the count must not exceed the
        // number of columns the model has.
        for (int i = 0; i < columnCount; i++) {
          width += ((JTable)table).getColumnModel().getColumn(i).getWidth();
        }
      }
      Dimension newSize = new Dimension(width, height);
      ((JTable)table).setPreferredScrollableViewportSize(newSize);

      // The class object is looked up once and cached in a static field; the enclosing scroll
      // pane, if any, is found by walking up the ancestors.
      JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(jScrollPaneClass != null ? jScrollPaneClass : (jScrollPaneClass = classForName("javax.swing.JScrollPane")), table);
      if (scrollPane != null) {
        // Freezes the scroll pane's preferred size at its newly computed value and uses it as the
        // minimum, so layouts cannot shrink it below the requested rows and columns.
        scrollPane.setPreferredSize(scrollPane.getPreferredSize());
        scrollPane.setMinimumSize(scrollPane.getPreferredSize());
      }
    }
  }

  /**
   * A named model class needs a public constructor taking String[]; on a reflection failure the
   * error is logged and null is returned.
   */
  private TableModel createTableModel(String[] columnNames) {
    TableModel tableModel = null;

    String className = getAttribute("model");

    if (className == null) {
      tableModel = new XulTableModel(columnNames);
    } else {
      try {
        Class tableModelClass = Class.forName(className);
        Constructor c = tableModelClass.getConstructor(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));
        tableModel = (TableModel)c.newInstance(new Object[] { columnNames });
      } catch (ClassNotFoundException ex) {
        Xul.error("TableDef: " + ex);
      } catch(InvocationTargetException ex) {
        Xul.error("an exception thrown by " + className + " constructor inside TableDef");
        Xul.printStackTrace(ex);
      } catch (NoSuchMethodException ex) {
        Xul.error("TableDef: public constructor " + className + "(String[]) is required");
        Xul.printStackTrace(ex);
      } catch (InstantiationException ex) {
        Xul.error("TableDef: " + ex);
      } catch (IllegalAccessException ex) {
        Xul.error("TableDef: " + ex);
      } catch (Exception ex) {
        Xul.printStackTrace(ex);
      }
    }

    return tableModel;
  }

  static Class jScrollPaneClass;
  static Class stringArrayClass;

  /**
   * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the cached
   * lookups can be written inline.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
