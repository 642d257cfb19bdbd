package com.braderex.common.gui.gridbagtable;

import com.braderex.common.gui.MultiPopupMenu;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Cell choosing a path from cascading menus (see MultiPopupMenu). The value is the chosen path
 * as a List [key, ..., leaf]. After a choice the action listeners are told (the source is the
 * menu button) and editing stops.
 */
public class MultiPopupMenuEditor extends GenericEditor
{
	private final MultiPopupMenu _menu;
	private final JLabel _show = new JLabel();

	public MultiPopupMenuEditor(Map data)
	{
		_menu = new MultiPopupMenu(data);
		_show.setOpaque(true);
		_menu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if ("select".equals(e.getActionCommand()))
				{
					stopCellEditing();
				}
			}
		});
	}

	/** Listens to choices (fired before editing stops). */
	public void addActionListener(final ActionListener l)
	{
		_menu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if ("select".equals(e.getActionCommand()))
				{
					l.actionPerformed(e);
				}
			}
		});
	}

	/** Shows a value: a path List, or a Map with one entry per level (e.g. {type -> field}). */
	public void setValue(Object value)
	{
		if (value instanceof Map)
		{
			_menu.setSelectedPath(MultiPopupMenu.pathOf((Map) value));
		}
		else
		{
			_menu.setSelectedPath(value instanceof List ? (List) value : null);
		}
	}

	public void setValue(Map value)
	{
		setValue((Object) value);
	}

	public Object getCellEditorValue()
	{
		return _menu.getSelectedPath();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setValue(value);
		_menu.setFont(table.getFont());
		return _menu;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		StringBuffer sb = new StringBuffer();
		if (value instanceof List)
		{
			List l = (List) value;
			for (int i = 0; i < l.size(); i++)
			{
				sb.append(i > 0 ? " > " : "").append(l.get(i));
			}
		}
		else if (value != null)
		{
			sb.append(value);
		}
		_show.setText(sb.toString());
		_show.setFont(table.getFont());
		_show.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		_show.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
		return _show;
	}
}
