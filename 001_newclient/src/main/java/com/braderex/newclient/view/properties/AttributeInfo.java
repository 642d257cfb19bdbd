package com.braderex.newclient.view.properties;

import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IKey;

public class AttributeInfo
{
	private boolean _isDirty = false;
	private IAttribute _attribute = null;  // for attributes
	private Object _value = null;

	/* if this is for:
	 *    - attributes - _key will be the id of the object this attribute belongs to
	 *    - relationship list - _key is the id of the object whose connections this is
	 *       in the property collection
	 */
	private IKey _key = null;

	/**
	 * A null value is stored as an empty string, so after this constructor getValue and toString
	 * never see null.
	 */
	public AttributeInfo(IAttribute inAttribute, IKey key, Object value)
	{
		_attribute = inAttribute;
		_value = value;
		if (_value == null)
			_value = "";
		_key = key;
	}

	/**
	 * Leaves _value null, so call setValue before toString or getValue is used.
	 */
	public AttributeInfo(){
		
	}
	public Object getValue()
	{
		return _value;
	}

	public String toString()
	{
		return _value.toString();
	}

	public IAttribute getAttribute()
	{
		return _attribute;
	}

	/**
	 * Null is turned into an empty string, as in the constructor.
	 */
	public void setValue(Object obj)
	{
		_value = obj;
		if (_value == null)
			_value = "";
	}

	public IKey getKey()
	{
		return _key;
	}

	public boolean isDirty()
	{
		return _isDirty;
	}

	public void setDirty(boolean isDirty)
	{
		_isDirty = isDirty;
	}

}
