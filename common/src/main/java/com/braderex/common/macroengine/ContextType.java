package com.braderex.common.macroengine;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The contexts whose attributes policies and macros can use. Each has a macro name, the prefix
 * of its macros, as in <code>${DEVICE Label}</code>.
 */
public class ContextType extends AbstractEnumeration
{
	private static final long serialVersionUID = 1L;

	public static final ContextType EVENT = new ContextType(1, "Event", "EVENT");
	public static final ContextType DEVICE = new ContextType(2, "Device", "DEVICE");
	public static final ContextType PORT = new ContextType(3, "Port", "PORT");
	public static final ContextType SYSTEM = new ContextType(4, "System", "SYSTEM");
	public static final ContextType USER = new ContextType(5, "User", "USER");

	private static final ContextType[] _ALL = { EVENT, DEVICE, PORT, SYSTEM, USER };

	private final String _macroName;

	private ContextType(int code, String name, String macroName)
	{
		super(code, name);
		_macroName = macroName;
	}

	public String getMacroName()
	{
		return _macroName;
	}

	/**
	 * @return the context whose macro name is the given prefix, or null.
	 */
	public static ContextType getContextTypeFromPrefix(String prefix)
	{
		for (int i = 0; i < _ALL.length; i++)
		{
			if (_ALL[i]._macroName.equals(prefix))
				return _ALL[i];
		}
		return null;
	}
}
