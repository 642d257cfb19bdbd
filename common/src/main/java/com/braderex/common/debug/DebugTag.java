package com.braderex.common.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * A named area of debug output.  Tags form a tree: a child's full name is its parent's full name,
 * a dot and its own name.  A tag without a level of its own (set by the filter file) follows its
 * parent, and a root tag follows the global level.  One tag exists per full name, so creating a
 * tag twice returns the first one.
 */
public final class DebugTag
{
	private static final Map _tags = new HashMap();

	/** Tag of output that names no area. */
	public static final DebugTag DEFAULT_TAG = createDebugTag("default", null);

	private final String _name;
	private final DebugTag _parent;
	private Debug _level = null;

	private DebugTag(String name, DebugTag parent)
	{
		_name = name;
		_parent = parent;
	}

	/**
	 * Returns the tag named name under parent (a root tag when parent is null), creating it on
	 * first use.
	 */
	public static DebugTag createDebugTag(String name, DebugTag parent)
	{
		String fullName = (parent == null) ? name : parent.getName() + "." + name;
		synchronized (_tags)
		{
			DebugTag tag = (DebugTag) _tags.get(fullName);
			if (tag == null)
			{
				tag = new DebugTag(fullName, parent);
				_tags.put(fullName, tag);
			}
			return tag;
		}
	}

	/**
	 * Returns the tag of this full name, creating it as a root tag on first use.
	 */
	public static DebugTag getDebugTag(String fullName)
	{
		return createDebugTag(fullName, null);
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The level of this tag, inherited from the parent when unset; null means the global level.
	 */
	Debug getLevel()
	{
		if (_level != null)
		{
			return _level;
		}
		return (_parent == null) ? null : _parent.getLevel();
	}

	void setLevel(Debug level)
	{
		_level = level;
	}

	public String toString()
	{
		return _name;
	}
}
