package com.braderex.common.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins GUISwitches to components: the components are enabled when all switches are on (an
 * "and" circuit) or when any switch is on (an "or" circuit).
 */
public class GUICircuit
{
	private final boolean _and;
	private final List _switches = new ArrayList();
	private final List _components = new ArrayList();

	/** @param and true for an "and" circuit, false for an "or" circuit. */
	public GUICircuit(boolean and)
	{
		_and = and;
	}

	/** Adds a GUISwitch (an input) or a Component (an output); null (a button not made yet) is ignored. */
	public void add(Object o)
	{
		if (o == null)
		{
			return;
		}
		if (o instanceof GUISwitch)
		{
			_switches.add(o);
			((GUISwitch) o).addCircuit(this);
		}
		else if (o instanceof Component)
		{
			_components.add(o);
		}
		else
		{
			throw new IllegalArgumentException("Not a GUISwitch or Component: " + o);
		}
		update();
	}

	public boolean isOn()
	{
		if (_switches.isEmpty())
		{
			return true;
		}
		for (int i = 0; i < _switches.size(); i++)
		{
			boolean on = ((GUISwitch) _switches.get(i)).isEnabled();
			if (_and && !on)
			{
				return false;
			}
			if (!_and && on)
			{
				return true;
			}
		}
		return _and;
	}

	void update()
	{
		boolean on = isOn();
		for (int i = 0; i < _components.size(); i++)
		{
			((Component) _components.get(i)).setEnabled(on);
		}
	}
}
