/*
 * Edits and renders a table cell as a column of check boxes, one per choice. The cell value goes
 * in as an Object[] or a Collection and comes out of the editor as an Object[] of the checked
 * choice objects, in choice order. Editor and renderer each own a panel, so painting other cells
 * does not change the boxes being edited.
 */
package com.braderex.common.gui.gridbagtable;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Cell with one check box per choice; the value is the array of checked choices (Object[], as the
 * XUL table starts a check list cell with all its choices).
 */
public class CheckListEditor extends GenericEditor
{
	private final Vector _choices;
	private final JPanel _editPanel;
	private final JPanel _showPanel;

	public CheckListEditor(Vector choices)
	{
		// A null choice list gives panels with no boxes, and the edited value is then an empty
		// array.
		_choices = (choices == null) ? new Vector() : choices;
		_editPanel = _build();
		_showPanel = _build();
	}

	private JPanel _build()
	{
		JPanel p = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < _choices.size(); i++)
		{
			JCheckBox cb = new JCheckBox(String.valueOf(_choices.get(i)));
			// Non-opaque boxes let the panel background, set per table and selection state, show
			// behind them.
			cb.setOpaque(false);
			p.add(cb);
		}
		return p;
	}

	private static void _check(JPanel p, Vector choices, Object value)
	{
		// Any other value, null included, leaves every box unchecked.
		Collection checked = (value instanceof Object[]) ? Arrays.asList((Object[]) value)
			: (value instanceof Collection) ? (Collection) value : new ArrayList();
		// By text, so a saved value (the choices' texts, or copies of the choices) checks them too.
		Set texts = new HashSet();
		for (Iterator it = checked.iterator(); it.hasNext();)
		{
			texts.add(String.valueOf(it.next()));
		}
		// Relies on the panel holding one box per choice in the same order, as _build makes it.
		// Example: choices A, B, C with value {"C", "A"} check A and C.
		for (int i = 0; i < choices.size(); i++)
		{
			((JCheckBox) p.getComponent(i)).setSelected(texts.contains(String.valueOf(choices.get(i))));
		}
	}

	protected void setValue(Object value)
	{
		_check(_editPanel, _choices, value);
	}

	public Object getCellEditorValue()
	{
		List l = new ArrayList();
		for (int i = 0; i < _choices.size(); i++)
		{
			if (((JCheckBox) _editPanel.getComponent(i)).isSelected())
			{
				l.add(_choices.get(i));
			}
		}
		// With the example above this returns the choice objects A and C in choice order, not the
		// texts that were passed in.
		return l.toArray();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setValue(value);
		_editPanel.setBackground(table.getBackground());
		return _editPanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		_check(_showPanel, _choices, value);
		_showPanel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		_showPanel.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
		return _showPanel;
	}
}
