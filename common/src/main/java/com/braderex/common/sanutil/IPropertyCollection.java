package com.braderex.common.sanutil;

import java.util.List;

/**
 * Named string properties of a device, each writable or not.
 */
public interface IPropertyCollection extends Cloneable {
	List getPropertyNames();

	String getPropertyValue(String name);

	void setPropertyValue(String name, String value);

	boolean isWritable(String name);

	void setWritable(String name, boolean writable);

	Object clone();
}
