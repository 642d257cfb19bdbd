/*
 * Wraps a sortable tree-table pane as a view, forwarding model, node, selection, CSV export,
 * clipboard and column-settings calls to the pane's table or tree. Setting a model also installs a
 * renderer that draws icons supplied by nodes implementing DeviceTreeIconFactory. Column editors
 * are combo boxes built from a list and attached by column identifier. getRoot, removeNode and
 * addNode go through the table's current model, so a model must be set before they are used.
 */
package com.braderex.newclient.view.devicetree;

import com.braderex.common.gui.DesignGuidelines;
import com.braderex.common.gui.component.TextLikeJComboBox;
import com.braderex.common.gui.plaf.SeparatorComboBoxClasses;
import com.braderex.common.gui.treetable.AbstractTreeTableModel;
import com.braderex.common.gui.treetable.SortableTreeTableModel;
import com.braderex.common.gui.treetable.SortableTreeTablePane;
import com.braderex.newclient.framework.xul.XulView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

public class DeviceTreeView extends XulView implements IDeviceTreeView {
	private SortableTreeTablePane _devicePane = new SortableTreeTablePane(){
		{
			// This initializer runs on the anonymous subclass right after the pane is constructed,
			// so the unfocused selection color is in place before the pane is added to the view.
			getTable().setNonFocusSelectionBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
		}
	};
	
    public DeviceTreeView() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
    	this.setLayout(new BorderLayout());
    	this.add(_devicePane, BorderLayout.CENTER);
    }

    public SortableTreeTableModel getModel() {
    	return _devicePane.getTable().getTreeTableModel();
    }

    public void setModel(SortableTreeTableModel model) {
    	_devicePane.getTable().setTreeTableModel(model);
    	// A new renderer is installed each time a model is set, replacing whatever renderer the
    	// tree had before.
    	_devicePane.getTree().setCellRenderer(new DeviceTreeCellRenderer());
    }

    public void setEditorData(Object columnIdentifier, List data) {
    	// get the column by sequentially going through them until we find one that matches
    	Enumeration e = ((JTable) _devicePane.getTable()).getColumnModel().getColumns();
    	while (e.hasMoreElements()) {
    		TableColumn column = (TableColumn)e.nextElement();
    		// Identifiers are compared with equals, and the loop does not stop at the first match,
    		// so every matching column gets its own new editor. If no column matches, nothing
    		// changes.
    		if (column.getIdentifier().equals(columnIdentifier)) {
    			column.setCellEditor(createComboEditor(data));
    		} 
    	}
    }
    
    public TableCellEditor createComboEditor(List data) {
		// The list is copied into a new Vector, so later changes to the caller's list do not alter
		// the combo's items.
		TextLikeJComboBox comboBox = new TextLikeJComboBox(new Vector(data));

		// The arrow button is restyled only under the Metal look and feel. Other UIs keep their
		// own button.
		if (comboBox.getUI() instanceof MetalComboBoxUI) {
			// remove the ugly button border
			comboBox.setUI(new MetalComboBoxUI() {
				protected JButton createArrowButton() {
					JButton result = super.createArrowButton();
					result.setBorder(null);
					result.setOpaque(false);
					return result;
				}
			});
		} 

		comboBox.setRenderer(new SeparatorComboBoxClasses.ComboBoxRenderer());
		comboBox.addActionListener(new SeparatorComboBoxClasses.SeparatorComboListener((JComboBox) comboBox.getComponent()));
		comboBox.setEditable(false);
		// set default background color to white
		comboBox.setBackground(Color.white);
		// set default font to plain
		Font f = comboBox.getFont();
		comboBox.setFont(f.deriveFont(Font.PLAIN));

		// Wrapping the combo in a DefaultCellEditor that starts on two clicks means a single click
		// only selects the cell and does not open the combo.
		DefaultCellEditor comboEditor = new DefaultCellEditor(comboBox);
		// start editing with a double click
		comboEditor.setClickCountToStart(2);
		return comboEditor;
    }

    public MutableTreeNode getRoot() {
    	// The model is cast to AbstractTreeTableModel to reach its root. A model of another type
    	// makes this throw ClassCastException.
    	return (MutableTreeNode) ((AbstractTreeTableModel) getTreeTableModel()).getRoot();
    }

    public void setRoot(MutableTreeNode newRoot) {
    	_devicePane.getTable().setRoot(newRoot);
    }
    
    public void addDeviceTreeSelectionListener(TreeSelectionListener tsl) {
    	_devicePane.getTree().addTreeSelectionListener(tsl);
    }
    
    public void removeNode(MutableTreeNode node) {
    	getTreeTableModel().removeNodeFromParent(node);
    }
    
    private SortableTreeTableModel getTreeTableModel() {
    	return _devicePane.getTable().getTreeTableModel();
    }
    
    public void replaceNode(MutableTreeNode currentNode, MutableTreeNode newNode) {
    	_devicePane.getTable().replaceNode(currentNode, newNode);
    }
    
    public void addNode(MutableTreeNode node) {
    	// Nodes are always added directly under the current root, never deeper in the tree.
    	_devicePane.getTable().addNode(node, getRoot());
    }
    
    public void selectNode(MutableTreeNode node) {
    	_devicePane.getTable().selectNode(node);
    }
    
    public int getSelectionCount() {
    	// The count comes from the tree's selection, not the table's.
    	return _devicePane.getTree().getSelectionCount();
    }
    
    public String exportAsCSV() {
    	return _devicePane.getTable().exportAsCSV();
    }
    
    public void clearSelection() {
    	_devicePane.getTree().clearSelection();
    }
    
    public void copySelectionToClipboard() {
    	_devicePane.getTable().copySelectionToClipboard();
    }
    
    /**
     * Selects through the table, whereas clearSelection clears the tree's selection.
     */
    public void selectAll() {
    	((JTable) _devicePane.getTable()).selectAll();
    }
    
    /**
     * Passing null as the selection background drops the renderer's own selection fill color.
     */
    private static class DeviceTreeCellRenderer extends DefaultTreeCellRenderer {
    	DeviceTreeCellRenderer() {
        	setBackgroundSelectionColor(null);
        }
    	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    		// Nodes implementing DeviceTreeIconFactory replace the icon chosen by the superclass.
    		// All other nodes keep the default icon for their leaf or expanded state.
    		if (value instanceof DeviceTreeIconFactory) {
    			setIcon(((DeviceTreeIconFactory)value).getIcon());
    		}
    		
    		return this;
        }
    }

	public void setVisibleColumns(List columnNames) {
		_devicePane.getTable().setVisibleColumns(columnNames);
	}

	/**
	 * Reads column settings stored under keyPrefix; toProperties writes them under the same
	 * prefix.
	 */
	public void fromProperties(Properties properties, String keyPrefix) {
		_devicePane.getTable().fromProperties(properties, keyPrefix);
	}

	public void toProperties(Properties properties, String keyPrefix) {
		_devicePane.getTable().toProperties(properties, keyPrefix);
	}
}
