package com.braderex.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionsUtil
{
	private CollectionsUtil()
	{
	}

	/**
	 * A new, modifiable list of the array's elements in order.
	 */
	public static List arrayToList(Object[] array)
	{
		return new ArrayList(Arrays.asList(array));
	}

	/**
	 * Adds every element of from to to, in iteration order.
	 */
	public static void copy(Collection from, Collection to)
	{
		to.addAll(from);
	}

	/**
	 * Adds every element of the array from to the list to, in order.
	 */
	public static void copy(List to, Object[] from)
	{
		to.addAll(Arrays.asList(from));
	}

	/**
	 * Adds a copy of every element of from to to: IPubliclyCloneable elements are cloned, other
	 * Serializable elements are copied through serialization, null stays null.
	 *
	 * @throws CloneNotSupportedException when an element can be copied neither way
	 */
	public static void deepCopy(List from, List to) throws CloneNotSupportedException
	{
		for (Iterator it = from.iterator(); it.hasNext();)
		{
			to.add(_copyOf(it.next()));
		}
	}

	private static Object _copyOf(Object o) throws CloneNotSupportedException
	{
		if (o == null)
		{
			return null;
		}
		if (o instanceof IPubliclyCloneable)
		{
			return ((IPubliclyCloneable) o).clone();
		}
		if (o instanceof Serializable)
		{
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(o);
				out.close();
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
				return in.readObject();
			}
			catch (Exception ex)
			{
				CloneNotSupportedException failure =
					new CloneNotSupportedException("Cannot copy " + o.getClass().getName());
				failure.initCause(ex);
				throw failure;
			}
		}
		throw new CloneNotSupportedException("Cannot copy " + o.getClass().getName());
	}
}
