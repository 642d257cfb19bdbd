package com.braderex.common.gui.treetable;

import com.braderex.common.gui.TableSorter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * TreeTableModel over TreeNodes that can be edited and re-sorted. Each column has a level: the
 * depth of the nodes it describes (0 for the tree column, e.g. 1 for device columns and 2 for port
 * columns). Sorting by a column reorders the nodes of that level among their siblings by the
 * column's values; sorting by a level-0 column reorders every node by its text.
 */
public class SortableTreeTableModel extends AbstractTreeTableModel
{
	public static final int DEFAULT_COLUMN_WIDTH = 100;

	private boolean _editable;

	public SortableTreeTableModel(DefaultMutableTreeNode root)
	{
		super(root);
	}

	public int getChildCount(Object node)
	{
		return ((TreeNode) node).getChildCount();
	}

	public Object getChild(Object node, int i)
	{
		return ((TreeNode) node).getChildAt(i);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return (child instanceof TreeNode) ? ((TreeNode) parent).getIndex((TreeNode) child) : -1;
	}

	public int getColumnCount()
	{
		return 1;
	}

	public String getColumnName(int column)
	{
		return "";
	}

	public Class getColumnClass(int column)
	{
		return (column == 0) ? TreeTableModel.class : Object.class;
	}

	/** The tree column's value is the node; other columns have none here. */
	public Object getValueAt(Object node, int column)
	{
		return (column == 0) ? node : null;
	}

	/** The tree column is editable so that clicks reach the tree. */
	public boolean isCellEditable(Object node, int column)
	{
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object value, Object node, int column)
	{
		if (column == 0 && node instanceof DefaultMutableTreeNode)
		{
			((DefaultMutableTreeNode) node).setUserObject(value);
		}
	}

	/** The name JTreeTable gives the column (used by setVisibleColumns and saved settings). */
	public String getColumnIdentifier(int column)
	{
		return getColumnName(column);
	}

	public int getColumnLevel(int column)
	{
		return 0;
	}

	public int getColumnWidth(int column)
	{
		return DEFAULT_COLUMN_WIDTH;
	}

	public boolean isEditable()
	{
		return _editable;
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	/** All nodes, the root first, level by level. */
	public Enumeration breadthFirstEnumeration()
	{
		if (root instanceof DefaultMutableTreeNode)
		{
			return ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
		}
		List all = new ArrayList();
		all.add(root);
		for (int i = 0; i < all.size(); i++)
		{
			TreeNode n = (TreeNode) all.get(i);
			for (int c = 0; c < n.getChildCount(); c++)
			{
				all.add(n.getChildAt(c));
			}
		}
		return Collections.enumeration(all);
	}

	public void setRoot(MutableTreeNode newRoot)
	{
		root = newRoot;
		fireTreeStructureChanged(this, new Object[] { root }, null, null);
	}

	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int index)
	{
		parent.insert(child, index);
		fireTreeNodesInserted(this, _path(parent), new int[] { index }, new Object[] { child });
	}

	/** Removes the node from its parent; a node that is not (or no longer) in the tree is left. */
	public void removeNodeFromParent(MutableTreeNode node)
	{
		MutableTreeNode parent = (node == null) ? null : (MutableTreeNode) node.getParent();
		if (parent == null)
		{
			return;
		}
		int index = parent.getIndex(node);
		parent.remove(index);
		fireTreeNodesRemoved(this, _path(parent), new int[] { index }, new Object[] { node });
	}

	/** Path from the root to the node. */
	static Object[] _path(TreeNode node)
	{
		List l = new ArrayList();
		for (TreeNode n = node; n != null; n = n.getParent())
		{
			l.add(0, n);
		}
		return l.toArray();
	}

	/** Reorders the nodes as described above and reports the whole tree as changed. */
	public void sort(final int column, final boolean ascending)
	{
		final int level = getColumnLevel(column);
		_sort((TreeNode) root, 0, level, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				Object va = (level == 0) ? a.toString() : getValueAt(a, column);
				Object vb = (level == 0) ? b.toString() : getValueAt(b, column);
				int r = TableSorter.VALUE_COMPARATOR.compare(va, vb);
				return ascending ? r : -r;
			}
		});
		fireTreeStructureChanged(this, new Object[] { root }, null, null);
	}

	private void _sort(TreeNode node, int depth, int level, Comparator c)
	{
		if (!(node instanceof MutableTreeNode) || node.getChildCount() == 0)
		{
			return;
		}
		MutableTreeNode m = (MutableTreeNode) node;
		if (level == 0 || depth + 1 == level)
		{
			List children = new ArrayList();
			for (int i = 0; i < m.getChildCount(); i++)
			{
				children.add(m.getChildAt(i));
			}
			Collections.sort(children, c);
			for (int i = m.getChildCount() - 1; i >= 0; i--)
			{
				m.remove(i);
			}
			for (int i = 0; i < children.size(); i++)
			{
				m.insert((MutableTreeNode) children.get(i), i);
			}
		}
		if (level == 0 || depth + 1 < level)
		{
			for (int i = 0; i < m.getChildCount(); i++)
			{
				_sort(m.getChildAt(i), depth + 1, level, c);
			}
		}
	}
}
