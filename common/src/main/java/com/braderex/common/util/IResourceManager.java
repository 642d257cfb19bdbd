package com.braderex.common.util;

/**
 * Gives the localized strings of a resource bundle by key.
 */
public interface IResourceManager
{
	/**
	 * The string of key; a key missing from the bundle gives the key itself.
	 */
	String getString(String key);

	/**
	 * The string of key with its {0}, {1} ... placeholders filled from args (MessageFormat).
	 */
	String getString(String key, Object... args);

	boolean keyExists(String key);
}
