package com.braderex.common.gui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Properties;
import javax.swing.JComboBox;

/**
 * An editable combo box that remembers what was entered: each entered text goes to the top of
 * the list, an equal earlier entry (by the comparator, else by equals) is dropped, and at most
 * MAX_HISTORY entries are kept. The history is saved in GUI properties.
 */
public class ComboBoxWithHistory extends JComboBox
{
	public static final int MAX_HISTORY = 10;

	private Comparator _comparator;

	public ComboBoxWithHistory()
	{
		setEditable(true);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if ("comboBoxEdited".equals(e.getActionCommand()))
				{
					addToHistory(getText());
				}
			}
		});
	}

	public void setComparator(Comparator comparator)
	{
		_comparator = comparator;
	}

	/** The text in the edit field. */
	public String getText()
	{
		Object o = getEditor().getItem();
		return (o == null) ? "" : o.toString();
	}

	/** Puts the text first in the list (blank texts are ignored). */
	public void addToHistory(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return;
		}
		for (int i = getItemCount() - 1; i >= 0; i--)
		{
			Object o = getItemAt(i);
			boolean same = (_comparator != null) ? _comparator.compare(o, text) == 0 : text.equals(o);
			if (same)
			{
				removeItemAt(i);
			}
		}
		insertItemAt(text, 0);
		while (getItemCount() > MAX_HISTORY)
		{
			removeItemAt(getItemCount() - 1);
		}
		setSelectedIndex(0);
	}

	/** Saves the entries as keyPrefix.history.0, .1 ... */
	public void toProperties(Properties properties, String keyPrefix)
	{
		for (int i = 0; i < MAX_HISTORY; i++)
		{
			String key = keyPrefix + ".history." + i;
			if (i < getItemCount())
			{
				properties.setProperty(key, String.valueOf(getItemAt(i)));
			}
			else
			{
				properties.remove(key);
			}
		}
	}

	/** Replaces the entries with the saved ones; the edit field is left empty. */
	public void fromProperties(Properties properties, String keyPrefix)
	{
		removeAllItems();
		for (int i = 0; i < MAX_HISTORY; i++)
		{
			String v = properties.getProperty(keyPrefix + ".history." + i);
			if (v == null)
			{
				break;
			}
			addItem(v);
		}
		getEditor().setItem("");
	}
}
