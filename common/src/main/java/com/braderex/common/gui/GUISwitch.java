package com.braderex.common.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * An on/off input of a GUICircuit, set by code (e.g. "the key text is valid").
 */
public class GUISwitch
{
	private boolean _enabled = true;
	private final List _circuits = new ArrayList();

	public GUISwitch()
	{
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
		for (int i = 0; i < _circuits.size(); i++)
		{
			((GUICircuit) _circuits.get(i)).update();
		}
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	void addCircuit(GUICircuit circuit)
	{
		_circuits.add(circuit);
	}
}
