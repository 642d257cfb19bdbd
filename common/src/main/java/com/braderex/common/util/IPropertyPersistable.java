package com.braderex.common.util;

import com.braderex.common.exception.ParseException;

import java.util.Properties;

/**
 * An object that saves its state to Properties and restores it, under keys that start with a
 * given prefix.
 */
public interface IPropertyPersistable
{
	void toProperties(Properties properties, String keyPrefix);

	/**
	 * @throws ParseException when a stored value cannot be read
	 */
	void fromProperties(Properties properties, String keyPrefix) throws ParseException;
}
