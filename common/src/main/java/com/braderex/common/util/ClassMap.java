package com.braderex.common.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A map keyed by class, where a class without an entry of its own finds the entry of its nearest
 * superclass or interface.
 */
public class ClassMap
{
	private final Map _map = new HashMap();

	/**
	 * Maps the type of the first parameter of each public static method of type named
	 * methodName to that method.
	 */
	public static ClassMap reflectClassMap(Class type, String methodName)
	{
		ClassMap map = new ClassMap();
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method m = methods[i];
			if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
				&& m.getParameterTypes().length > 0)
			{
				map._map.put(m.getParameterTypes()[0], m);
			}
		}
		return map;
	}

	/**
	 * The value of type, else of its superclasses from the nearest, looking at each class's
	 * interfaces after the class itself; null when none has one.
	 */
	public synchronized Object get(Class type)
	{
		for (Class c = type; c != null; c = c.getSuperclass())
		{
			Object value = _map.get(c);
			if (value == null)
			{
				value = _getForInterfaces(c.getInterfaces());
			}
			if (value != null)
			{
				if (c != type)
				{
					_map.put(type, value);
				}
				return value;
			}
		}
		return null;
	}

	private Object _getForInterfaces(Class[] interfaces)
	{
		for (int i = 0; i < interfaces.length; i++)
		{
			Object value = _map.get(interfaces[i]);
			if (value == null)
			{
				value = _getForInterfaces(interfaces[i].getInterfaces());
			}
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}
}
