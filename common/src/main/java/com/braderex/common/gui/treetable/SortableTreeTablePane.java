package com.braderex.common.gui.treetable;

import java.awt.Color;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A JTreeTable in a scroll pane.
 */
public class SortableTreeTablePane extends JScrollPane
{
	private final JTreeTable _table = new JTreeTable();

	public SortableTreeTablePane()
	{
		setViewportView(_table);
		getViewport().setBackground(Color.white);
	}

	public JTreeTable getTable()
	{
		return _table;
	}

	/** The tree of the table's current model. */
	public JTree getTree()
	{
		return _table.getTree();
	}
}
