package com.braderex.common.gui.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A table whose first column is a tree: row i of the table is row i of the tree, and the other
 * columns show the node's values from the SortableTreeTableModel. Selecting rows selects the
 * tree nodes. Clicking a column header sorts the nodes of that column's level (again: reverse).
 * Columns are named by the model's column identifiers.
 */
public class JTreeTable extends JTable
{
	private SortableTreeTableModel _model;
	private TreeTableCellRenderer _tree;
	private final List _allColumns = new ArrayList();
	private Color _nonFocusSelectionBackground;
	private int _sortColumn = -1;
	private boolean _ascending;

	public JTreeTable()
	{
		this(new SortableTreeTableModel(new javax.swing.tree.DefaultMutableTreeNode()));
	}

	public JTreeTable(SortableTreeTableModel model)
	{
		setTreeTableModel(model);
		setShowGrid(false);
		// the columns keep the model's widths; the scroll pane scrolls sideways
		setAutoResizeMode(AUTO_RESIZE_OFF);
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int view = getTableHeader().columnAtPoint(e.getPoint());
				if (view >= 0 && SwingUtilities.isLeftMouseButton(e))
				{
					sortByColumn(convertColumnIndexToModel(view));
				}
			}
		});
	}

	public SortableTreeTableModel getTreeTableModel()
	{
		return _model;
	}

	public JTree getTree()
	{
		return _tree;
	}

	public void setTreeTableModel(SortableTreeTableModel model)
	{
		_model = model;
		_tree = new TreeTableCellRenderer(model);
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		super.setModel(new _Adapter());
		_SelectionWrapper sel = new _SelectionWrapper();
		_tree.setSelectionModel(sel);
		setSelectionModel(sel.getListSelectionModel());
		setDefaultRenderer(TreeTableModel.class, _tree);
		setDefaultEditor(TreeTableModel.class, new _TreeEditor());
		_tree.setRowHeight(getRowHeight());
		_allColumns.clear();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		{
			TableColumn c = getColumnModel().getColumn(i);
			c.setIdentifier(model.getColumnIdentifier(c.getModelIndex()));
			c.setPreferredWidth(model.getColumnWidth(c.getModelIndex()));
			_allColumns.add(c);
		}
		_sortColumn = -1;
	}

	public void setRowHeight(int height)
	{
		super.setRowHeight(height);
		if (_tree != null)
		{
			_tree.setRowHeight(height);
		}
	}

	/** Background of selected rows while the table does not have the focus. */
	public void setNonFocusSelectionBackground(Color c)
	{
		_nonFocusSelectionBackground = c;
	}

	/**
	 * The renderers paint selected rows in this colour, so the unfocused one needs no change of the
	 * (shared) renderers, whose set background would stay for unselected rows too.
	 */
	public Color getSelectionBackground()
	{
		if (_nonFocusSelectionBackground != null && !hasFocus())
		{
			return _nonFocusSelectionBackground;
		}
		return super.getSelectionBackground();
	}

	public void setRoot(MutableTreeNode root)
	{
		_model.setRoot(root);
	}

	/** Adds the node as the parent's last child. */
	public void addNode(MutableTreeNode node, MutableTreeNode parent)
	{
		_model.insertNodeInto(node, parent, parent.getChildCount());
	}

	/** Puts the new node in the old one's place, keeping its selection. */
	public void replaceNode(MutableTreeNode current, MutableTreeNode replacement)
	{
		MutableTreeNode parent = (MutableTreeNode) current.getParent();
		if (parent == null)
		{
			return;
		}
		boolean selected = _tree.isPathSelected(new TreePath(SortableTreeTableModel._path(current)));
		int index = parent.getIndex(current);
		_model.removeNodeFromParent(current);
		_model.insertNodeInto(replacement, parent, index);
		if (selected)
		{
			_tree.addSelectionPath(new TreePath(SortableTreeTableModel._path(replacement)));
		}
	}

	/** Selects only this node, opening its parents and scrolling it into view. */
	public void selectNode(MutableTreeNode node)
	{
		if (node == null)
		{
			return;
		}
		TreePath path = new TreePath(SortableTreeTableModel._path(node));
		if (path.getParentPath() != null)
		{
			_tree.expandPath(path.getParentPath());
		}
		_tree.setSelectionPath(path);
		int row = _tree.getRowForPath(path);
		if (row >= 0)
		{
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}

	/**
	 * Sorts by the model column (the same column again reverses the order); open nodes and the
	 * selection are kept.
	 */
	public void sortByColumn(int modelColumn)
	{
		_ascending = (modelColumn == _sortColumn) ? !_ascending : true;
		_sortColumn = modelColumn;
		TreePath rootPath = new TreePath(_model.getRoot());
		List expanded = new ArrayList();
		Enumeration e = _tree.getExpandedDescendants(rootPath);
		while (e != null && e.hasMoreElements())
		{
			expanded.add(e.nextElement());
		}
		final TreePath[] selected = _tree.getSelectionPaths();
		_model.sort(modelColumn, _ascending);
		for (int i = 0; i < expanded.size(); i++)
		{
			_tree.expandPath((TreePath) expanded.get(i));
		}
		if (selected != null)
		{
			// after the table's deferred data change, which clears the row selection
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					_tree.setSelectionPaths(selected);
				}
			});
		}
	}

	/**
	 * Shows the tree column and the columns named in the list, in the list's order, at the model's
	 * widths (fromProperties then restores saved ones).
	 */
	public void setVisibleColumns(List identifiers)
	{
		while (getColumnModel().getColumnCount() > 0)
		{
			getColumnModel().removeColumn(getColumnModel().getColumn(0));
		}
		for (int i = 0; i < _allColumns.size(); i++)
		{
			TableColumn c = (TableColumn) _allColumns.get(i);
			c.setPreferredWidth(_model.getColumnWidth(c.getModelIndex()));
			if (_model.getColumnClass(c.getModelIndex()) == TreeTableModel.class)
			{
				addColumn(c);
			}
		}
		for (int n = 0; identifiers != null && n < identifiers.size(); n++)
		{
			for (int i = 0; i < _allColumns.size(); i++)
			{
				TableColumn c = (TableColumn) _allColumns.get(i);
				if (c.getIdentifier().equals(identifiers.get(n))
					&& _model.getColumnClass(c.getModelIndex()) != TreeTableModel.class)
				{
					addColumn(c);
				}
			}
		}
	}

	/** Saves the column widths as "identifier=width" pairs under keyPrefix.columnWidths. */
	public void toProperties(Properties properties, String keyPrefix)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _allColumns.size(); i++)
		{
			TableColumn c = (TableColumn) _allColumns.get(i);
			if (sb.length() > 0)
			{
				sb.append(';');
			}
			sb.append(c.getIdentifier()).append('=').append(c.getWidth() > 0 ? c.getWidth() : c.getPreferredWidth());
		}
		properties.setProperty(keyPrefix + ".columnWidths", sb.toString());
	}

	/** Restores column widths saved by toProperties. */
	public void fromProperties(Properties properties, String keyPrefix)
	{
		String v = properties.getProperty(keyPrefix + ".columnWidths");
		if (v == null)
		{
			return;
		}
		StringTokenizer st = new StringTokenizer(v, ";");
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			int eq = pair.lastIndexOf('=');
			if (eq <= 0)
			{
				continue;
			}
			try
			{
				int width = Integer.parseInt(pair.substring(eq + 1).trim());
				String id = pair.substring(0, eq);
				for (int i = 0; i < _allColumns.size(); i++)
				{
					TableColumn c = (TableColumn) _allColumns.get(i);
					if (id.equals(c.getIdentifier()))
					{
						c.setPreferredWidth(width);
						c.setWidth(width);
					}
				}
			}
			catch (NumberFormatException e)
			{
				// a damaged entry keeps the current width
			}
		}
	}

	/** The text of a cell: the node's text in the tree column. */
	private String _text(int row, int column)
	{
		Object v = (getColumnClass(column) == TreeTableModel.class)
			? _tree.getPathForRow(row).getLastPathComponent() : getValueAt(row, column);
		return (v == null) ? "" : v.toString();
	}

	/** Puts the selected rows on the clipboard: cells split by tabs, one row a line. */
	public void copySelectionToClipboard()
	{
		StringBuffer sb = new StringBuffer();
		int[] rows = getSelectedRows();
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < getColumnCount(); c++)
			{
				sb.append(c > 0 ? "\t" : "").append(_text(rows[r], c));
			}
			sb.append('\n');
		}
		StringSelection s = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
	}

	/** The shown rows and columns as CSV, headers first. */
	public String exportAsCSV()
	{
		StringBuffer sb = new StringBuffer();
		for (int c = 0; c < getColumnCount(); c++)
		{
			sb.append(c > 0 ? "," : "").append(_csv(getColumnName(c)));
		}
		sb.append('\n');
		for (int r = 0; r < getRowCount(); r++)
		{
			for (int c = 0; c < getColumnCount(); c++)
			{
				sb.append(c > 0 ? "," : "").append(_csv(_text(r, c)));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	private static String _csv(String s)
	{
		if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0)
		{
			return s;
		}
		return '"' + s.replace("\"", "\"\"") + '"';
	}

	/** The node shown in a table row. */
	public Object nodeForRow(int row)
	{
		TreePath p = _tree.getPathForRow(row);
		return (p == null) ? null : p.getLastPathComponent();
	}

	/** The tree, drawn one row at a time as the renderer of the tree column. */
	private class TreeTableCellRenderer extends JTree implements TableCellRenderer
	{
		private int _visibleRow;

		TreeTableCellRenderer(TreeTableModel model)
		{
			super(model);
		}

		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			g.translate(0, -_visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			_visibleRow = row;
			return this;
		}
	}

	/** Passes clicks in the tree column to the tree (to open and close nodes); never edits. */
	private class _TreeEditor extends AbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			return _tree;
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(EventObject e)
		{
			if (e instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) e;
				for (int c = getColumnCount() - 1; c >= 0; c--)
				{
					if (getColumnClass(c) == TreeTableModel.class)
					{
						Rectangle r = getCellRect(0, c, true);
						MouseEvent forwarded = new MouseEvent(_tree, me.getID(), me.getWhen(), me.getModifiersEx(),
							me.getX() - r.x, me.getY(), me.getClickCount(), me.isPopupTrigger(), me.getButton());
						_tree.dispatchEvent(forwarded);
						break;
					}
				}
			}
			return false;
		}
	}

	/** Table rows are the tree's visible rows. */
	private class _Adapter extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
	{
		_Adapter()
		{
			_tree.addTreeExpansionListener(this);
			_model.addTreeModelListener(this);
		}

		public int getRowCount()
		{
			return _tree.getRowCount();
		}

		public int getColumnCount()
		{
			return _model.getColumnCount();
		}

		public String getColumnName(int column)
		{
			return _model.getColumnName(column);
		}

		public Class getColumnClass(int column)
		{
			return _model.getColumnClass(column);
		}

		public Object getValueAt(int row, int column)
		{
			Object node = nodeForRow(row);
			return (node == null) ? null : _model.getValueAt(node, column);
		}

		public boolean isCellEditable(int row, int column)
		{
			Object node = nodeForRow(row);
			return node != null && _model.isCellEditable(node, column);
		}

		public void setValueAt(Object value, int row, int column)
		{
			Object node = nodeForRow(row);
			if (node != null)
			{
				_model.setValueAt(value, node, column);
			}
		}

		public void treeExpanded(TreeExpansionEvent e)
		{
			fireTableDataChanged();
		}

		public void treeCollapsed(TreeExpansionEvent e)
		{
			fireTableDataChanged();
		}

		private void _later()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					fireTableDataChanged();
				}
			});
		}

		public void treeNodesChanged(TreeModelEvent e)
		{
			_later();
		}

		public void treeNodesInserted(TreeModelEvent e)
		{
			_later();
		}

		public void treeNodesRemoved(TreeModelEvent e)
		{
			_later();
		}

		public void treeStructureChanged(TreeModelEvent e)
		{
			_later();
		}
	}

	/** Tree selection kept in step with the table's row selection. */
	private class _SelectionWrapper extends DefaultTreeSelectionModel implements ListSelectionListener
	{
		private boolean _updating;

		_SelectionWrapper()
		{
			getListSelectionModel().addListSelectionListener(this);
			setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
		}

		ListSelectionModel getListSelectionModel()
		{
			return listSelectionModel;
		}

		public void resetRowSelection()
		{
			if (_updating)
			{
				return;
			}
			_updating = true;
			try
			{
				super.resetRowSelection();
			}
			finally
			{
				_updating = false;
			}
		}

		public void valueChanged(ListSelectionEvent e)
		{
			if (_updating)
			{
				return;
			}
			_updating = true;
			try
			{
				int min = listSelectionModel.getMinSelectionIndex();
				int max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min >= 0 && max >= 0)
				{
					for (int i = min; i <= max; i++)
					{
						if (listSelectionModel.isSelectedIndex(i))
						{
							TreePath p = _tree.getPathForRow(i);
							if (p != null)
							{
								addSelectionPath(p);
							}
						}
					}
				}
			}
			finally
			{
				_updating = false;
			}
		}
	}
}
