package com.braderex.common.gui.component;

import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A combo box as an ITextLikeComponent: the text is the selected item's (or, when editable,
 * the edited) text; setting a text selects the item with that text.
 */
public class TextLikeJComboBox extends JComboBox implements ITextLikeComponent
{
	public TextLikeJComboBox(Object[] items)
	{
		super(items);
	}

	public TextLikeJComboBox(Vector items)
	{
		super(items);
	}

	public JComponent getComponent()
	{
		return this;
	}

	public String getText()
	{
		if (isEditable())
		{
			Object o = getEditor().getItem();
			return (o == null) ? "" : o.toString();
		}
		Object o = getSelectedItem();
		return (o == null) ? "" : o.toString();
	}

	/** Selects the item whose text is the given one; an editable box shows any text. */
	public void setText(String text)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			Object o = getItemAt(i);
			if (o != null && o.toString().equals(text))
			{
				setSelectedIndex(i);
				return;
			}
		}
		if (isEditable())
		{
			setSelectedItem(text);
		}
	}
}
