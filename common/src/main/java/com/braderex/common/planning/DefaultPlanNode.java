package com.braderex.common.planning;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A plan node whose position and type live in its properties ("Position" as a Point,
 * "DeviceType" as an Integer, "IsPlannedDevice" as a Boolean).
 */
public class DefaultPlanNode extends DefaultPlanObject implements IPlanNode
{
	private ArrayList _ports = new ArrayList();
	private boolean _showPorts = false;

	public Collection getPorts()
	{
		return _ports;
	}

	public void removeAllPorts()
	{
		_ports.clear();
	}

	/**
	 * @return the index of the port among this node's ports, or -1.
	 */
	public int getPortNumber(DefaultPlanPort port)
	{
		return _ports.indexOf(port);
	}

	public Point getPosition()
	{
		return (Point) getProperty("Position");
	}

	/**
	 * Stores a copy of the point; null removes the position.
	 */
	public void setPosition(Point position)
	{
		setProperty("Position", (position != null) ? new Point(position) : null);
	}

	public void setPosition(int x, int y)
	{
		setProperty("Position", new Point(x, y));
	}

	/**
	 * @return the "DeviceType" property as a number, or -1 when it is missing or not a number.
	 */
	public int getDeviceType()
	{
		Object type = getProperty("DeviceType");
		if (type instanceof Integer)
			return ((Integer) type).intValue();
		if (type instanceof String)
		{
			try
			{
				return Integer.parseInt((String) type);
			}
			catch (NumberFormatException ex)
			{
			}
		}
		return -1;
	}

	public boolean isPlannedDevice()
	{
		return Boolean.TRUE.equals(getProperty("IsPlannedDevice"));
	}

	public void setPlannedDevice(boolean planned)
	{
		setProperty("IsPlannedDevice", Boolean.valueOf(planned));
	}

	public boolean isShowPorts()
	{
		return _showPorts;
	}

	public void setShowPorts(boolean showPorts)
	{
		_showPorts = showPorts;
	}

	void addPort(DefaultPlanPort port)
	{
		_ports.add(port);
	}

	void removePort(IPlanPort port)
	{
		_ports.remove(port);
	}

	/**
	 * The copy has its own port list holding the same ports; callers that want a detached copy
	 * call removeAllPorts on it.
	 */
	public Object clone()
	{
		DefaultPlanNode copy = (DefaultPlanNode) super.clone();
		copy._ports = new ArrayList(_ports);
		return copy;
	}
}
