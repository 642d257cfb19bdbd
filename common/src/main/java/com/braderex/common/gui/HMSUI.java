package com.braderex.common.gui;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import javax.swing.JComboBox;

/**
 * Hours/minutes/seconds unit choice. Times are held in seconds together with a unit code
 * (0 seconds, 1 minutes, 2 hours); the combo box lists the units in code order, so a combo
 * index and its unit code are the same number.
 */
public class HMSUI
{
	/** Seconds per unit, indexed by unit code. */
	public static final Object[] UNIT_MULTIPLIER = { Integer.valueOf(1), Integer.valueOf(60), Integer.valueOf(3600) };

	private static final String[] _UNIT_KEYS = { "hmsui.seconds.text", "hmsui.minutes.text", "hmsui.hours.text" };

	public static JComboBox getHMSComboBox()
	{
		IResourceManager rm = CommonResourceManager.getInstance();
		String[] names = new String[_UNIT_KEYS.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = rm.getString(_UNIT_KEYS[i]);
		}
		JComboBox cb = new JComboBox(names);
		cb.setSelectedIndex(0);
		return cb;
	}

	public static int comboBoxIndexToUnitCode(int index)
	{
		return (index < 0 || index >= UNIT_MULTIPLIER.length) ? 0 : index;
	}

	public static int unitCodeToComboBoxIndex(int unitCode)
	{
		return (unitCode < 0 || unitCode >= UNIT_MULTIPLIER.length) ? 0 : unitCode;
	}

	/** A value counted in the unit, in seconds: getTime(2, 1) is 120. */
	public static int getTime(int value, int unitCode)
	{
		return value * _multiplier(unitCode);
	}

	/** Seconds shown in the unit: getTimeValue(120, 1) is 2. */
	public static int getTimeValue(int seconds, int unitCode)
	{
		return seconds / _multiplier(unitCode);
	}

	private static int _multiplier(int unitCode)
	{
		return ((Integer) UNIT_MULTIPLIER[comboBoxIndexToUnitCode(unitCode)]).intValue();
	}
}
