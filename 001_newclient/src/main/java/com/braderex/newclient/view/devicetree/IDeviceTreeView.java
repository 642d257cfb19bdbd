/*
 * Defines what a device tree view offers callers: model and root access, combo editor data per
 * column, and adding, removing, replacing and selecting nodes. It also covers selection listeners
 * and counts, CSV export, clipboard copy, visible columns and restoring settings from properties.
 * It extends IView and IPropertyPersistable, so implementations also fulfil those contracts.
 */
package com.braderex.newclient.view.devicetree;

import com.braderex.common.gui.treetable.SortableTreeTableModel;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.newclient.framework.xul.IView;

import java.util.List;
import java.util.Properties;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;

public interface IDeviceTreeView extends IView, IPropertyPersistable {

	SortableTreeTableModel getModel();
	void setModel(SortableTreeTableModel model);
	void setEditorData(Object columnIdentifier, List data);
	MutableTreeNode getRoot();
	void setRoot(MutableTreeNode newRoot);
	void addDeviceTreeSelectionListener(TreeSelectionListener tsl);
	void selectNode(MutableTreeNode node);
	void removeNode(MutableTreeNode node);
    void addNode(MutableTreeNode node);
    void replaceNode(MutableTreeNode currentNode, MutableTreeNode newNode);
    int getSelectionCount();
    String exportAsCSV();
    void clearSelection();
	void copySelectionToClipboard();
	void selectAll();
	void setVisibleColumns(List columnNames);
	void fromProperties(Properties properties, String keyPrefix);

}
