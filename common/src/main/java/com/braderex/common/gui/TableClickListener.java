package com.braderex.common.gui;

import java.awt.event.MouseEvent;

/**
 * Mouse and selection callbacks of a ConnexTable. Row indexes are model rows; -1 means the
 * mouse was not over a row.
 */
public interface TableClickListener
{
	void mousePressed(int row);

	void singleClick(int row);

	void doubleClick(int row);

	void rightClick(int row, MouseEvent e);

	/** The selected model rows, after each finished selection change. */
	void selectionChanged(int[] rows);
}
