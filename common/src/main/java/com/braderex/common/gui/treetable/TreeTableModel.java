package com.braderex.common.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values, shown by a JTreeTable. The column of class
 * TreeTableModel.class shows the tree itself.
 */
public interface TreeTableModel extends TreeModel
{
	int getColumnCount();

	String getColumnName(int column);

	Class getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
