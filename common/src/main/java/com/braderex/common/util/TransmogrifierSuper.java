package com.braderex.common.util;

/**
 * Base of a migration of locally stored data between versions.  A subclass lists the persisted
 * items (items) and the files (copyItems) to carry over, and a clue for toString.
 */
public abstract class TransmogrifierSuper
{
	/** Whether the migrated files are deleted from the old place; false by default. */
	protected boolean deleteFiles = false;

	/** The persistence items to migrate. */
	protected Item[] items = new Item[0];

	/** The files to copy. */
	protected Item[] copyItems = new Item[0];

	/** Appended to the class name by toString. */
	protected String toStringClue = "";

	protected TransmogrifierSuper()
	{
	}

	public String toString()
	{
		return getClass().getName() + toStringClue;
	}

	/**
	 * One item to migrate: its name (persistence key or file path), the class of what is stored
	 * under it, and whether the old copy is deleted afterwards.
	 */
	public static class Item
	{
		final String _name;
		final Class _type;
		final boolean _delete;

		public Item(String name, Class type, boolean delete)
		{
			_name = name;
			_type = type;
			_delete = delete;
		}
	}
}
