package com.braderex.common.gui.plaf;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo boxes with separator lines: an item equal to SEPARATOR (or a JSeparator) is drawn as a
 * line and cannot be chosen.
 */
public class SeparatorComboBoxClasses
{
	/** The item that stands for a separator line. */
	public static final String SEPARATOR = "SEPARATOR";

	static boolean isSeparator(Object item)
	{
		return SEPARATOR.equals(item) || item instanceof JSeparator;
	}

	/** Draws separator items as a line, others as text. */
	public static class ComboBoxRenderer extends BasicComboBoxRenderer
	{
		private final JSeparator _separator = new JSeparator(JSeparator.HORIZONTAL);

		public ComboBoxRenderer()
		{
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{
			if (isSeparator(value))
			{
				return _separator;
			}
			JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			return l;
		}
	}

	/** Puts the previous choice back when a separator is chosen. */
	public static class SeparatorComboListener implements ActionListener
	{
		private final JComboBox _combo;
		private Object _current;

		public SeparatorComboListener(JComboBox combo)
		{
			_combo = combo;
			_current = combo.getSelectedItem();
		}

		public void actionPerformed(ActionEvent e)
		{
			Object item = _combo.getSelectedItem();
			if (isSeparator(item))
			{
				_combo.setSelectedItem(_current);
			}
			else
			{
				_current = item;
			}
		}
	}
}
