package com.braderex.common.gui.gridbagtable;

import javax.swing.AbstractCellEditor;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base of a GridBagTable cell editor that also draws its cell with the same component.
 */
public abstract class GenericEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
{
	/** Border of a cell without the focus (same size as the focus border). */
	public static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/** Shows the value in the component. */
	protected abstract void setValue(Object value);
}
