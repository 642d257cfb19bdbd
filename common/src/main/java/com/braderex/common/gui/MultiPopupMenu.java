package com.braderex.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button that opens a cascading menu built from a Map: each key is a menu whose content is its
 * value (a nested Map, a Collection or array of leaves, or a single leaf). Choosing a leaf makes
 * the path [key, ..., leaf] the selection, shows it on the button and fires an action event.
 */
public class MultiPopupMenu extends JButton
{
	private Map _data;
	private List _selectedPath;

	public MultiPopupMenu(Map data)
	{
		_data = data;
		setText(" ");
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == MultiPopupMenu.this && !"select".equals(e.getActionCommand()))
				{
					_showPopup();
				}
			}
		});
	}

	/** The chosen path, or null. */
	public List getSelectedPath()
	{
		return _selectedPath;
	}

	/** Sets the path shown, without firing an event. */
	public void setSelectedPath(List path)
	{
		_selectedPath = (path == null) ? null : new ArrayList(path);
		setText(_pathText(_selectedPath));
	}

	/** The single path of a one-entry-per-level Map, e.g. {type -> field} gives [type, field]. */
	public static List pathOf(Map map)
	{
		List path = new ArrayList();
		Object o = map;
		while (o instanceof Map && !((Map) o).isEmpty())
		{
			Map.Entry e = (Map.Entry) ((Map) o).entrySet().iterator().next();
			path.add(e.getKey());
			o = e.getValue();
		}
		if (o instanceof Collection && ((Collection) o).size() == 1)
		{
			o = ((Collection) o).iterator().next();
		}
		if (o != null && !(o instanceof Map) && !(o instanceof Collection))
		{
			path.add(o);
		}
		return path;
	}

	private static String _pathText(List path)
	{
		if (path == null || path.isEmpty())
		{
			return " ";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.size(); i++)
		{
			if (i > 0)
			{
				sb.append(" > ");
			}
			sb.append(path.get(i));
		}
		return sb.toString();
	}

	private void _showPopup()
	{
		JPopupMenu popup = new JPopupMenu();
		if (_data != null)
		{
			for (Iterator it = _data.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				List prefix = new ArrayList();
				prefix.add(e.getKey());
				JMenu menu = new JMenu(String.valueOf(e.getKey()));
				_fill(menu, prefix, e.getValue());
				popup.add(menu);
			}
		}
		popup.show(this, 0, getHeight());
	}

	private void _fill(JMenu menu, List prefix, Object content)
	{
		if (content instanceof Map)
		{
			for (Iterator it = ((Map) content).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				List p = new ArrayList(prefix);
				p.add(e.getKey());
				JMenu sub = new JMenu(String.valueOf(e.getKey()));
				_fill(sub, p, e.getValue());
				menu.add(sub);
			}
		}
		else if (content instanceof Collection)
		{
			for (Iterator it = ((Collection) content).iterator(); it.hasNext();)
			{
				_leaf(menu, prefix, it.next());
			}
		}
		else if (content instanceof Object[])
		{
			Object[] a = (Object[]) content;
			for (int i = 0; i < a.length; i++)
			{
				_leaf(menu, prefix, a[i]);
			}
		}
		else if (content != null)
		{
			_leaf(menu, prefix, content);
		}
	}

	private void _leaf(JMenu menu, List prefix, final Object leaf)
	{
		final List path = new ArrayList(prefix);
		path.add(leaf);
		JMenuItem item = new JMenuItem(String.valueOf(leaf));
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setSelectedPath(path);
				fireActionPerformed(new ActionEvent(MultiPopupMenu.this, ActionEvent.ACTION_PERFORMED, "select"));
			}
		});
		menu.add(item);
	}
}
