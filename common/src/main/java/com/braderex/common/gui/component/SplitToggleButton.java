package com.braderex.common.gui.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A two-way toggle (e.g. search forward / backward): each click flips it, and it shows a right
 * arrow when not selected and a left arrow when selected.
 */
public class SplitToggleButton extends AbstractImageMapButton
{
	public SplitToggleButton()
	{
		_update();
		addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				_update();
			}
		});
	}

	private void _update()
	{
		setText(isSelected() ? "\u25C0" : "\u25B6");
	}
}
