package com.braderex.common.gui.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import com.braderex.common.gui.text.IntegerDocument;

/**
 * An integer field with up/down arrows and a range. When the value is forced into the range
 * (the default), values set or typed outside it are moved to the nearest bound; otherwise they
 * stay as typed and isValueWithinRange reports them.
 */
public class SpinnerField extends JPanel
{
	private final JTextField _field = new JTextField();
	private final BasicArrowButton _up = new BasicArrowButton(SwingConstants.NORTH);
	private final BasicArrowButton _down = new BasicArrowButton(SwingConstants.SOUTH);
	private int _min;
	private int _max;
	private boolean _force = true;

	public SpinnerField()
	{
		this(0, Integer.MAX_VALUE);
	}

	public SpinnerField(int min, int max)
	{
		super(new BorderLayout());
		_min = min;
		_max = max;
		_field.setDocument(new IntegerDocument());
		_field.setHorizontalAlignment(JTextField.RIGHT);
		_field.setText(String.valueOf(min));
		JPanel arrows = new JPanel(new GridLayout(2, 1));
		arrows.add(_up);
		arrows.add(_down);
		add(_field, BorderLayout.CENTER);
		add(arrows, BorderLayout.EAST);
		_up.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_step(1);
			}
		});
		_down.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_step(-1);
			}
		});
		_field.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				if (_force)
				{
					setValue(getValue());
				}
			}
		});
	}

	private void _step(int delta)
	{
		long v = (long) getValue() + delta;
		v = Math.max(_min, Math.min(_max, v));
		_field.setText(String.valueOf(v));
	}

	/** The typed number; the minimum when the field holds no number. */
	public int getValue()
	{
		try
		{
			return Integer.parseInt(_field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return _min;
		}
	}

	public void setValue(int value)
	{
		if (_force)
		{
			value = Math.max(_min, Math.min(_max, value));
		}
		_field.setText(String.valueOf(value));
	}

	/** True when the field holds a number between the minimum and maximum. */
	public boolean isValueWithinRange()
	{
		try
		{
			int v = Integer.parseInt(_field.getText().trim());
			return v >= _min && v <= _max;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public void setMinimumValue(int min)
	{
		_min = min;
		if (_force && getValue() < min)
		{
			setValue(min);
		}
	}

	public void setMaximumValue(int max)
	{
		_max = max;
		if (_force && getValue() > max)
		{
			setValue(max);
		}
	}

	public void setForceValueWithinRange(boolean force)
	{
		_force = force;
	}

	public void setColumns(int columns)
	{
		_field.setColumns(columns);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_field.setEnabled(enabled);
		_up.setEnabled(enabled);
		_down.setEnabled(enabled);
	}

	public void requestFocus()
	{
		_field.requestFocus();
	}
}
