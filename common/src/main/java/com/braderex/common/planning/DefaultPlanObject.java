package com.braderex.common.planning;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plan object with named properties, kept in the order they were first set.
 */
public class DefaultPlanObject implements IPropertyContainer, Cloneable
{
	private LinkedHashMap _properties = new LinkedHashMap();
	private HashSet _readOnly = new HashSet();

	public Object getProperty(String name)
	{
		return _properties.get(name);
	}

	/**
	 * A null value removes the property.
	 */
	public void setProperty(String name, Object value)
	{
		if (value == null)
			_properties.remove(name);
		else
			_properties.put(name, value);
	}

	/**
	 * @return a new list of the property names, in the order they were first set.
	 */
	public List getPropertyNames()
	{
		return new ArrayList(_properties.keySet());
	}

	/**
	 * The value as text: a Point gives "x,y", other values their toString, null stays null.
	 */
	public String getPropertyValue(String name)
	{
		Object value = _properties.get(name);
		if (value == null)
			return null;
		if (value instanceof Point)
		{
			Point p = (Point) value;
			return p.x + "," + p.y;
		}
		return value.toString();
	}

	public void setPropertyValue(String name, String value)
	{
		Object current = _properties.get(name);
		if (value != null && current instanceof Point)
		{
			String[] parts = value.split(",");
			setProperty(name, new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
		}
		else if (value != null && current instanceof Integer)
			setProperty(name, Integer.valueOf(value.trim()));
		else if (value != null && current instanceof Boolean)
			setProperty(name, Boolean.valueOf(value.trim()));
		else
			setProperty(name, value);
	}

	/**
	 * Properties are writable unless set otherwise.
	 */
	public boolean isWritable(String name)
	{
		return !_readOnly.contains(name);
	}

	public void setWritable(String name, boolean writable)
	{
		if (writable)
			_readOnly.remove(name);
		else
			_readOnly.add(name);
	}

	/**
	 * Copies the property table; Point values are copied too, so moving the copy does not move
	 * the original.
	 */
	public Object clone()
	{
		try
		{
			DefaultPlanObject copy = (DefaultPlanObject) super.clone();
			copy._properties = new LinkedHashMap(_properties);
			copy._readOnly = new HashSet(_readOnly);
			for (Iterator it = copy._properties.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() instanceof Point)
					entry.setValue(((Point) entry.getValue()).clone());
			}
			return copy;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.toString());
		}
	}
}
