package com.braderex.newclient.framework.xul;

/**
 * One item of a data element: an id and the value shown for it.
 */
public class DataItem implements java.io.Serializable
{
	private String _id;
	private String _value;

	public DataItem(String id, String value)
	{
		_id = id;
		_value = value;
	}

	public String getId()
	{
		return _id;
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * The value, so lists and combo boxes show it.
	 */
	public String toString()
	{
		return _value;
	}
}
