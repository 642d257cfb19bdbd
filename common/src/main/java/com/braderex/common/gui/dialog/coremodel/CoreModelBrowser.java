/*
 * Shows the managed elements of an IMEService as a tree in a developer window: a root, one node
 * per element type, and one leaf per element. Each call to showCoreModelBrowser builds a fresh
 * window, which is disposed on close. _reload takes the service's element collection, groups it by
 * the string form of each element's type and rebuilds the whole tree model. Selecting a leaf fills
 * the text area from describe, and selecting any other node clears it.
 */
package com.braderex.common.gui.dialog.coremodel;

import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Developer window listing the managed elements of an ME service, grouped by element type; the
 * selected element's details are shown beside the tree. Refresh reads the service again.
 */
public class CoreModelBrowser extends JFrame
{
	private final IMEService _service;
	private final JTree _tree = new JTree(new DefaultMutableTreeNode());
	private final JTextArea _details = new JTextArea(20, 40);

	private CoreModelBrowser(String title, IMEService service)
	{
		super(title + " - Core Model Browser");
		_service = service;
		_details.setEditable(false);
		_tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Root and type nodes hold plain strings, so only leaves, whose user object is an
				// _Element, produce details.
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
				Object o = (n == null) ? null : n.getUserObject();
				_details.setText(o instanceof _Element ? describe(((_Element) o)._me) : "");
			}
		});
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_reload();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), new JScrollPane(_details));
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(refresh, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		_reload();
		pack();
	}

	public static void showCoreModelBrowser(String title, IMEService service)
	{
		CoreModelBrowser b = new CoreModelBrowser(title, service);
		b.setLocationRelativeTo(null);
		b.setVisible(true);
	}

	private void _reload()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Managed elements");
		Collection all = _service.getManagedElements();
		// A TreeMap orders the type nodes by the natural, case-sensitive order of their strings,
		// e.g. "Card" before "Port" before "card".
		Map byType = new TreeMap();
		for (Iterator it = all.iterator(); it.hasNext();)
		{
			IManagedElement me = (IManagedElement) it.next();
			// The type's string form is the grouping key, so two types with the same text share
			// one node.
			String type = String.valueOf(me.getElementType());
			List l = (List) byType.get(type);
			if (l == null)
			{
				l = new ArrayList();
				byType.put(type, l);
			}
			l.add(new _Element(me));
		}
		for (Iterator it = byType.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			List l = (List) e.getValue();
			// Within a type, leaves are ordered ignoring case by their displayed text: label, else
			// name, else key.
			Collections.sort(l, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					return a.toString().compareToIgnoreCase(b.toString());
				}
			});
			// The node text carries the element count, e.g. "Port (3)" for three elements of type
			// Port.
			DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(e.getKey() + " (" + l.size() + ")");
			for (int i = 0; i < l.size(); i++)
			{
				typeNode.add(new DefaultMutableTreeNode(l.get(i)));
			}
			root.add(typeNode);
		}
		_tree.setModel(new DefaultTreeModel(root));
		// Cleared along with the rebuilt tree so the text does not go on describing an element
		// from the old model.
		_details.setText("");
	}

	/** Text describing one element. */
	static String describe(IManagedElement me)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Type: ").append(me.getElementType()).append('\n');
		sb.append("Key: ").append(me.getKey()).append('\n');
		// Each optional field prints "(not set)" when its flag is false, which tells an unset
		// value apart from an empty one.
		sb.append("Name: ").append(me.isNameSet() ? me.getName() : "(not set)").append('\n');
		sb.append("Label: ").append(me.isLabelSet() ? me.getLabel() : "(not set)").append('\n');
		sb.append("Description: ").append(me.isDescriptionSet() ? String.valueOf(me.getDescription()) : "(not set)").append('\n');
		sb.append("Online: ").append(me.isOnline()).append('\n');
		return sb.toString();
	}

	/** Tree entry showing an element by label, name or key. */
	private static class _Element
	{
		final IManagedElement _me;

		_Element(IManagedElement me)
		{
			_me = me;
		}

		/**
		 * This text is also the sort key in _reload, so changing the order of fallbacks changes
		 * both display and ordering.
		 */
		public String toString()
		{
			if (_me.isLabelSet())
			{
				return _me.getLabel();
			}
			if (_me.isNameSet())
			{
				return _me.getName();
			}
			return String.valueOf(_me.getKey());
		}
	}
}
