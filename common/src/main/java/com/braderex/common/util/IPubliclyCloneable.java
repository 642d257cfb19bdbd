package com.braderex.common.util;

/**
 * An object whose clone method is public, so it can be copied through this type.
 */
public interface IPubliclyCloneable extends Cloneable
{
	Object clone();
}
