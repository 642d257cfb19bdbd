package com.braderex.common.gui.gridbagtable;

import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Cell editor choosing from a list (optionally also typing a value).
 */
public class ComboBoxEditor extends DefaultCellEditor
{
	public ComboBoxEditor()
	{
		this(new Vector());
	}

	public ComboBoxEditor(Vector data)
	{
		super(new JComboBox(data == null ? new Vector() : data));
		setClickCountToStart(1);
	}

	private JComboBox _combo()
	{
		return (JComboBox) getComponent();
	}

	/** Replaces the choices; the selection is kept when it is still among them. */
	public void setData(Vector data)
	{
		Object sel = _combo().getSelectedItem();
		_combo().setModel(new DefaultComboBoxModel(data == null ? new Vector() : data));
		if (sel != null && data != null && data.contains(sel))
		{
			_combo().setSelectedItem(sel);
		}
	}

	public void setEditable(boolean editable)
	{
		_combo().setEditable(editable);
	}

	/** Listens to choices made in the combo box (the event source is the combo box). */
	public void addActionListener(ActionListener l)
	{
		_combo().addActionListener(l);
	}
}
