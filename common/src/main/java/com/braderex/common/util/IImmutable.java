package com.braderex.common.util;

/**
 * Marks an object, e.g. a table row, whose data cannot be changed through it.
 */
public interface IImmutable
{
}
