package com.braderex.common.macroengine;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The macro handlers known to the macro engine, by prefix: the supported contexts plus TIME and
 * FILE.
 */
public class MELibrary
{
	private static final List _HANDLERS = Collections.unmodifiableList(Arrays.asList(new String[] {
		ContextType.EVENT.getMacroName(),
		ContextType.DEVICE.getMacroName(),
		ContextType.SYSTEM.getMacroName(),
		ContextType.USER.getMacroName(),
		TimeHandler.PREFIX,
		"FILE" }));

	private MELibrary()
	{
	}

	/**
	 * @return the handler prefixes, in registration order.
	 */
	public static Collection getRegisteredHandlers()
	{
		return _HANDLERS;
	}

	/**
	 * The TIME macros, as in <code>${TIME DATE}</code>.
	 */
	public static class TimeHandler
	{
		public static final String PREFIX = "TIME";

		public static final String[] PARAMS = { "DATE", "TIME", "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND" };

		private TimeHandler()
		{
		}
	}
}
