/*
 * Runs JTreeTable over a small two-level tree model. It checks that table rows follow the tree's
 * visible rows, that sorting a column reorders only the level that column belongs to, and that
 * selecting a node selects its table row.
 */
package com.braderex.common.gui.treetable;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JTreeTableTest {

	/** Devices (level 1) with a size column, ports (level 2) below them. */
	private static class Model extends SortableTreeTableModel {
		Model(DefaultMutableTreeNode root) {
			super(root);
		}
		public int getColumnCount() {
			return 2;
		}
		/**
		 * Column 0 returns the node itself for the tree column; column 1 returns the length of the
		 * node's name, so "hba" gives 3 and "switch-long" gives 11.
		 */
		public Object getValueAt(Object node, int column) {
			String name = ((DefaultMutableTreeNode) node).getUserObject().toString();
			return column == 0 ? node : Integer.valueOf(name.length());
		}
		/**
		 * Each column is tied to the tree level of the same number, which makes column 1 the
		 * devices' column.
		 */
		public int getColumnLevel(int column) {
			return column;
		}
	}

	private static DefaultMutableTreeNode node(String name) {
		return new DefaultMutableTreeNode(name);
	}

	@Test
	public void rowsAreTheVisibleTreeRowsAndSortingKeepsLevels() {
		DefaultMutableTreeNode root = node("root");
		DefaultMutableTreeNode longer = node("switch-long");
		DefaultMutableTreeNode shorter = node("hba");
		longer.add(node("p2"));
		longer.add(node("p1"));
		root.add(longer);
		root.add(shorter);
		JTreeTable t = new JTreeTable(new Model(root));
		// The root is not shown, so only its two children are rows until switch-long is expanded.
		// Expanding it adds its two ports in insertion order, for four rows.
		assertEquals(2, t.getRowCount());
		t.getTree().expandPath(new TreePath(new Object[] {root, longer}));
		assertEquals(4, t.getRowCount());
		assertEquals("p2", t.nodeForRow(1).toString());

		// column 1 is a level-1 column: devices sort by it, ports stay in place
		t.sortByColumn(1);
		// Sorting by length puts hba (3) before switch-long (11), and the ports at level 2 keep
		// their order p2, p1 beneath their device.
		assertEquals("hba", t.nodeForRow(0).toString());
		assertEquals("switch-long", t.nodeForRow(1).toString());
		assertEquals("p2", t.nodeForRow(2).toString());

		// the tree column sorts every level by text
		t.sortByColumn(0);
		// Text order sorts the ports to p1, p2, so row 2 becomes p1.
		assertEquals("p1", t.nodeForRow(2).toString());
	}

	@Test
	public void selectingANodeSelectsItsRow() {
		DefaultMutableTreeNode root = node("root");
		DefaultMutableTreeNode a = node("a");
		DefaultMutableTreeNode b = node("b");
		root.add(a);
		a.add(b);
		JTreeTable t = new JTreeTable(new Model(root));
		t.selectNode(b);
		// b starts hidden under the collapsed node a, and selecting it must leave b visible as row
		// 1, below a at row 0.
		assertEquals(1, t.getSelectedRow());
		assertEquals(1, t.getTree().getSelectionCount());
	}
}
