/*
 * Holds the root and the TreeModelListeners of a TreeTableModel, derives isLeaf and
 * getIndexOfChild from the subclass's getChildCount and getChild, and gives protected fire methods
 * that build a TreeModelEvent and pass it to every registered listener. valueForPathChanged does
 * nothing, so edits through a tree path are dropped unless a subclass overrides it.
 */
package com.braderex.common.gui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Root, listeners and change events of a TreeTableModel.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	protected AbstractTreeTableModel(Object root)
	{
		this.root = root;
	}

	public Object getRoot()
	{
		return root;
	}

	public boolean isLeaf(Object node)
	{
		// A node with no children counts as a leaf, so an empty folder node is shown as a leaf.
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// A linear search with equals, calling getChildCount each pass; -1 when the child is not
		// found.
		for (int i = 0; i < getChildCount(parent); i++)
		{
			if (getChild(parent, i).equals(child))
			{
				return i;
			}
		}
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		_fire(0, new TreeModelEvent(source, path, childIndices, children));
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		_fire(1, new TreeModelEvent(source, path, childIndices, children));
	}

	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		_fire(2, new TreeModelEvent(source, path, childIndices, children));
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		_fire(3, new TreeModelEvent(source, path, childIndices, children));
	}

	/**
	 * kind selects the listener method: 0 changed, 1 inserted, 2 removed, and any other value
	 * structure changed.
	 */
	private void _fire(int kind, TreeModelEvent e)
	{
		Object[] l = listenerList.getListenerList();
		// The list stores class and listener in pairs; stepping back by two from the end reads
		// each pair and notifies the last added listener first.
		for (int i = l.length - 2; i >= 0; i -= 2)
		{
			if (l[i] != TreeModelListener.class)
			{
				continue;
			}
			TreeModelListener t = (TreeModelListener) l[i + 1];
			switch (kind)
			{
				case 0:
					t.treeNodesChanged(e);
					break;
				case 1:
					t.treeNodesInserted(e);
					break;
				case 2:
					t.treeNodesRemoved(e);
					break;
				default:
					t.treeStructureChanged(e);
			}
		}
	}
}
