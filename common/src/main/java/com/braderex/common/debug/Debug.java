package com.braderex.common.debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Debug output of the client and the library, written to standard output.
 *
 * The constants are the levels of a message, from most to least important: CRITICAL, MINIMAL,
 * INFORMATIONAL, TEMPORARY.  CRITICAL messages are always written.  Other messages are written
 * only while debugging is enabled, and only up to the level of their tag (see DebugTag), which
 * defaults to the global level (MINIMAL unless set).
 *
 * The filter file read by readFilterFile is a properties file:
 * <pre>
 * debug.enabled = true|false
 * debug.level = CRITICAL|MINIMAL|INFORMATIONAL|TEMPORARY
 * debug.assert = true|false
 * debug.showDebugControl = true|false
 * tag.&lt;full tag name&gt; = &lt;level&gt;       e.g. tag.client.main = INFORMATIONAL
 * </pre>
 */
public final class Debug
{
	public static final Debug CRITICAL = new Debug(0, "CRITICAL");
	public static final Debug MINIMAL = new Debug(1, "MINIMAL");
	public static final Debug INFORMATIONAL = new Debug(2, "INFORMATIONAL");
	public static final Debug TEMPORARY = new Debug(3, "TEMPORARY");

	private static final Debug[] _LEVELS = { CRITICAL, MINIMAL, INFORMATIONAL, TEMPORARY };

	private static final String _TAG_PREFIX = "tag.";

	private static boolean _enabled = false;
	private static boolean _assertEnabled = false;
	private static boolean _showDebugControl = false;
	private static Debug _level = MINIMAL;

	private static final PrintStream _out = System.out;
	private static final Object _lock = new Object();
	/** True while the last output was a print without line end. */
	private static boolean _midLine = false;

	private final int _value;
	private final String _name;

	private Debug(int value, String name)
	{
		_value = value;
		_name = name;
	}

	public String toString()
	{
		return _name;
	}

	//
	// Settings
	//

	public static boolean isEnabled()
	{
		return _enabled;
	}

	public static void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	public static void setAssertEnabled(boolean enabled)
	{
		_assertEnabled = enabled;
	}

	/**
	 * Sets the global level: the least important level written for tags without a level.
	 */
	public static void setLevel(Debug level)
	{
		_level = level;
	}

	/**
	 * Whether the filter file asked for the debug control window.
	 */
	public static boolean isShowDebugControl()
	{
		return _showDebugControl;
	}

	/**
	 * Turns debugging and assertions on at the current global level.
	 */
	public static void quickStart()
	{
		setEnabled(true);
		setAssertEnabled(true);
	}

	/**
	 * quickStart, then applies the filter file; a file that cannot be read is reported and the
	 * settings so far are kept.
	 */
	public static void quickStart(String filterFileName)
	{
		quickStart();
		try
		{
			readFilterFile(filterFileName);
		}
		catch (Exception ex)
		{
			printStackTrace(CRITICAL, "Failed to read debug filter file " + filterFileName, ex);
		}
	}

	/**
	 * Applies the settings of the filter file (format in the class comment); keys not in the file
	 * keep their values.
	 */
	public static void readFilterFile(String fileName) throws IOException
	{
		Properties props = new Properties();
		InputStream in = new FileInputStream(fileName);
		try
		{
			props.load(in);
		}
		finally
		{
			in.close();
		}

		String value = props.getProperty("debug.enabled");
		if (value != null)
		{
			setEnabled(Boolean.valueOf(value.trim()).booleanValue());
		}
		value = props.getProperty("debug.assert");
		if (value != null)
		{
			setAssertEnabled(Boolean.valueOf(value.trim()).booleanValue());
		}
		value = props.getProperty("debug.showDebugControl");
		if (value != null)
		{
			_showDebugControl = Boolean.valueOf(value.trim()).booleanValue();
		}
		value = props.getProperty("debug.level");
		if (value != null)
		{
			setLevel(_parseLevel(value));
		}
		for (Iterator it = props.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			if (key.startsWith(_TAG_PREFIX))
			{
				DebugTag.getDebugTag(key.substring(_TAG_PREFIX.length()))
					.setLevel(_parseLevel((String) entry.getValue()));
			}
		}
	}

	private static Debug _parseLevel(String name)
	{
		for (int i = 0; i < _LEVELS.length; i++)
		{
			if (_LEVELS[i]._name.equalsIgnoreCase(name.trim()))
			{
				return _LEVELS[i];
			}
		}
		throw new IllegalArgumentException("Unknown debug level: " + name);
	}

	private static boolean _isOn(Debug level, DebugTag tag)
	{
		if (level == CRITICAL)
		{
			return true;
		}
		if (!_enabled)
		{
			return false;
		}
		Debug limit = (tag == null) ? null : tag.getLevel();
		if (limit == null)
		{
			limit = _level;
		}
		return level._value <= limit._value;
	}

	//
	// Identification
	//

	public static String getDebugTimestamp()
	{
		return getDebugTimestamp(System.currentTimeMillis());
	}

	public static String getDebugTimestamp(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
	}

	public static String getJavaIdentifier()
	{
		return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor")
			+ ", " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + ")";
	}

	public static String getSystemIdentifier()
	{
		return "OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
			+ System.getProperty("os.arch") + ")";
	}

	//
	// Output
	//

	private static void _write(Debug level, DebugTag tag, Object message, boolean lineEnd)
	{
		if (!_isOn(level, tag))
		{
			return;
		}
		synchronized (_lock)
		{
			if (!_midLine)
			{
				_out.print(getDebugTimestamp() + " " + level + " [" + (tag == null ? DebugTag.DEFAULT_TAG : tag)
					+ "] ");
			}
			String text = String.valueOf(message);
			// Multi-line text (stacks) ends the line itself.
			if (lineEnd && text.endsWith(System.lineSeparator()))
			{
				text = text.substring(0, text.length() - System.lineSeparator().length());
			}
			_out.print(text);
			if (lineEnd)
			{
				_out.println();
			}
			_midLine = !lineEnd;
		}
	}

	/**
	 * Writes without ending the line; the next output continues it.
	 */
	public static void print(Debug level, DebugTag tag, String message)
	{
		_write(level, tag, message, false);
	}

	public static void println(String message)
	{
		_write(MINIMAL, DebugTag.DEFAULT_TAG, message, true);
	}

	public static void println(Debug level, Object message)
	{
		_write(level, DebugTag.DEFAULT_TAG, message, true);
	}

	public static void println(Debug level, DebugTag tag, Object message)
	{
		_write(level, tag, message, true);
	}

	/**
	 * Writes the stack of the caller.
	 */
	public static void printStackTrace(Debug level)
	{
		_write(level, DebugTag.DEFAULT_TAG, "Stack trace:" + System.lineSeparator() + StackInspector.getStackOutside(Debug.class),
			true);
	}

	/**
	 * Writes message and the stack of the caller.
	 */
	public static void printStackTrace(Debug level, String message)
	{
		printStackTrace(level, DebugTag.DEFAULT_TAG, message);
	}

	public static void printStackTrace(Debug level, DebugTag tag, String message)
	{
		_write(level, tag, message + System.lineSeparator() + StackInspector.getStackOutside(Debug.class), true);
	}

	public static void printStackTrace(Debug level, Throwable ex)
	{
		printStackTrace(level, DebugTag.DEFAULT_TAG, null, ex);
	}

	public static void printStackTrace(Debug level, String message, Throwable ex)
	{
		printStackTrace(level, DebugTag.DEFAULT_TAG, message, ex);
	}

	/**
	 * Writes message (when not null) and the throwable's stack trace, with its causes.
	 */
	public static void printStackTrace(Debug level, DebugTag tag, String message, Throwable ex)
	{
		if (!_isOn(level, tag))
		{
			return;
		}
		StringWriter text = new StringWriter();
		if (ex != null)
		{
			ex.printStackTrace(new PrintWriter(text, true));
		}
		_write(level, tag, (message == null) ? text.toString() : message + System.lineSeparator() + text, true);
	}

	//
	// Assertions
	//

	public static void sanavAssert(boolean condition)
	{
		sanavAssert(condition, "");
	}

	/**
	 * When assertions are enabled and condition is false, writes message and the caller's stack at
	 * CRITICAL level; execution goes on.
	 */
	public static void sanavAssert(boolean condition, String message)
	{
		if (_assertEnabled && !condition)
		{
			_write(CRITICAL, DebugTag.DEFAULT_TAG, "Assertion failed: " + message + System.lineSeparator()
				+ StackInspector.getStackOutside(Debug.class), true);
		}
	}
}
