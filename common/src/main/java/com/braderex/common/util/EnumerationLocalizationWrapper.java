package com.braderex.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an enumeration value by its localized name.  The name is the string of key
 * "&lt;prefix&gt;.&lt;value&gt;", where the prefix is the value's simple class name (e.g.
 * "OSName.Linux") or the one given to getNamedEnumerationList (e.g. "policyValue.Linux"); without
 * such a key the value's own toString is shown.
 */
public class EnumerationLocalizationWrapper
{
	private final IEnumeration _enumeration;
	private final IResourceManager _rm;
	private final String _prefix;

	public EnumerationLocalizationWrapper(IEnumeration enumeration, IResourceManager rm)
	{
		this(enumeration, rm, enumeration.getClass().getSimpleName());
	}

	private EnumerationLocalizationWrapper(IEnumeration enumeration, IResourceManager rm, String prefix)
	{
		_enumeration = enumeration;
		_rm = rm;
		_prefix = prefix;
	}

	public IEnumeration getEnumeration()
	{
		return _enumeration;
	}

	/**
	 * Wrappers of every constant of the enumeration class named className, in declaration order,
	 * localized under prefix.
	 */
	public static List getNamedEnumerationList(String className, String prefix, IResourceManager rm)
		throws ClassNotFoundException
	{
		List constants = AbstractEnumeration.getConstants(Class.forName(className));
		List wrappers = new ArrayList(constants.size());
		for (int i = 0; i < constants.size(); i++)
		{
			wrappers.add(new EnumerationLocalizationWrapper((IEnumeration) constants.get(i), rm, prefix));
		}
		return wrappers;
	}

	public String toString()
	{
		String key = _prefix + "." + _enumeration;
		return _rm.keyExists(key) ? _rm.getString(key) : String.valueOf(_enumeration);
	}
}
