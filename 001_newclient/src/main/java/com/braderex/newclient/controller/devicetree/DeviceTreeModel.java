/*
 * Lays the device tree out as one flat set of table columns: column 0 is the tree itself, then
 * every device column, then every port column. A node fills only the columns of its own row kind,
 * so device rows leave the port columns empty and port rows leave the device columns empty.
 * Private helpers classify a table column and convert it to the row's own column index. With 3
 * device columns, table columns 1 to 3 map to device columns 0 to 2, and table column 4 maps to
 * port column 0.
 */
package com.braderex.newclient.controller.devicetree;

import com.braderex.common.gui.treetable.SortableTreeTableModel;
import com.braderex.common.gui.treetable.TreeTableModel;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.newclient.framework.xul.Xul;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DeviceTreeModel extends SortableTreeTableModel {
   private final static String DEVICETREE_KEY = "deviceTree.deviceTree.text";

   /**
    * Both name arrays are read once, when the class loads.
    */
   private static String[] _deviceColumnNames = DeviceRow.getColumnNames();
   private static String[] _portColumnNames = PortRow.getColumnNames();
   
   public DeviceTreeModel() {
      super(new DefaultMutableTreeNode());
   }
   
	public int getChildCount(Object node) {
		return ((TreeNode)node).getChildCount();
	}
	
   public Object getChild(Object node, int i) {
      return ((TreeNode)node).getChildAt(i);
   }
   
   public int getColumnCount() {
      // With 3 device names and 2 port names this gives 6 columns.
      return 1 + _deviceColumnNames.length + _portColumnNames.length;
   }

   public String getColumnName(int column) {
      if (isDeviceColumn(column)) {
         return _deviceColumnNames[toDeviceColumn(column)];
      }
      if (isPortColumn(column)) {
         return _portColumnNames[toPortColumn(column)];
      }
      // Column 0, the tree column, takes its title from a localized string.
      return Xul.getString(DEVICETREE_KEY);
   }

   public Class getColumnClass(int column) {
      if (column == 0) {
         return TreeTableModel.class;
      }
      return Object.class;
   }

   public Object getValueAt(Object node, int column) {
      if (column == 0) {
         // The tree column is typed TreeTableModel and yields the model itself instead of a cell
         // value.
         return this;
      } else {
         DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
         if (treeNode.getUserObject() instanceof DeviceRow && isDeviceColumn(column)) {
            DeviceRow deviceRow = (DeviceRow)treeNode.getUserObject();
            return deviceRow.getColumnValue(toDeviceColumn(column));
         }
         if (treeNode.getUserObject() instanceof PortRow && isPortColumn(column)) {
            PortRow portRow = (PortRow)treeNode.getUserObject();
            return portRow.getColumnValue(toPortColumn(column));
         }
         return null;
      }
   }

   /**
    * The tree column is always editable. Other cells need the model's editable flag and the row's
    * own column to be editable.
    */
   public boolean isCellEditable(Object node, int column) {
      if (getColumnClass(column) == TreeTableModel.class) {
         return true;
      }
      if (isEditable()) {
         DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
         if (treeNode.getUserObject() instanceof DeviceRow && isDeviceColumn(column)) {
            DeviceRow deviceRow = (DeviceRow)treeNode.getUserObject();
            return deviceRow.isColumnEditable(toDeviceColumn(column));
         }
         if (treeNode.getUserObject() instanceof PortRow && isPortColumn(column)) {
            PortRow portRow = (PortRow)treeNode.getUserObject();
            return portRow.isColumnEditable(toPortColumn(column));
         }
      }
      return false;
   }

   public void setValueAt(Object aValue, Object node, int column) {
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
      if (treeNode.getUserObject() instanceof DeviceRow) {
         DeviceRow row = (DeviceRow)treeNode.getUserObject();
         // The table column is converted with the row kind's own mapping.
         row.setColumnValue(aValue, toDeviceColumn(column));
      }
      else if (treeNode.getUserObject() instanceof PortRow) {
         PortRow row = (PortRow)treeNode.getUserObject();
         row.setColumnValue(aValue, toPortColumn(column));
      }
   }

   /**
    * Gives 0 for the tree column, 1 for device columns and 2 for port columns.
    */
   public int getColumnLevel(int column) {
      if (column == 0) {
         return 0;
      }
      if (isDeviceColumn(column)) {
         return 1;
      }
      if (isPortColumn(column)) {
         return 2;
      }
      return -1;
   }   
   
   public String getColumnIdentifier(int column) {
      if (column == 0) {
         return "deviceTree";
      }
      // The property-name list must follow the column order, device names first and port names
      // after, because column c uses entry c-1.
      return PropertyNames.getDeviceTreePropertyNames()[column-1];
   }
   
   public int getColumnWidth(int column) {
      if (column == 0) {
         // The tree column is fixed at 182; the others use the superclass width.
         return 182;
      }
      return super.getColumnWidth(column);
   }
   
   private boolean isDeviceColumn(int column) {
      return column > 0 && column <= _deviceColumnNames.length;
   }
   private boolean isPortColumn(int column) {
      // There is no upper bound: any index past the device columns counts as a port column.
      return column > _deviceColumnNames.length;
   }
   private int toDeviceColumn(int column) {
      return column - 1;
   }
   private int toPortColumn(int column) {
      return column - 1 - _deviceColumnNames.length;
   }
      
   public String toString() {
      return "Device Tree";
   }
}
