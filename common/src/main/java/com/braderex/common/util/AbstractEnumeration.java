package com.braderex.common.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of enumerations written as classes with one public static final constant per value.  A
 * value has a code and a name (its toString).  Values are equal when they are of the same class
 * and have the same code; a deserialized value is replaced by the constant of its code, so
 * values that crossed a remote call still compare == to the constants.
 */
public abstract class AbstractEnumeration implements IEnumeration, Serializable
{
	private static final long serialVersionUID = 1L;

	private final int _code;
	private final String _name;

	protected AbstractEnumeration(int code, String name)
	{
		_code = code;
		_name = name;
	}

	public int getCode()
	{
		return _code;
	}

	public String toString()
	{
		return _name;
	}

	/**
	 * The constants of the given enumeration class, in the order its fields are declared.
	 */
	static List getConstants(Class type)
	{
		List constants = new ArrayList();
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && type.isAssignableFrom(f.getType()))
			{
				try
				{
					Object value = f.get(null);
					if (type.isInstance(value))
					{
						constants.add(value);
					}
				}
				catch (IllegalAccessException ex)
				{
					// A public field is always readable.
				}
			}
		}
		return constants;
	}

	public IEnumeration getEnumeration(String name)
	{
		List constants = getConstants(getClass());
		for (int i = 0; i < constants.size(); i++)
		{
			if (constants.get(i).toString().equals(name))
			{
				return (IEnumeration) constants.get(i);
			}
		}
		return null;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Cannot happen: IEnumeration extends Cloneable.
			throw new InternalError(ex);
		}
	}

	public boolean equals(Object other)
	{
		return other != null && other.getClass() == getClass() && ((AbstractEnumeration) other)._code == _code;
	}

	public int hashCode()
	{
		return getClass().getName().hashCode() * 31 + _code;
	}

	/**
	 * The constant equal to this value, or this value when its class has none.
	 */
	protected Object readResolve()
	{
		List constants = getConstants(getClass());
		int index = constants.indexOf(this);
		return (index == -1) ? this : constants.get(index);
	}
}
