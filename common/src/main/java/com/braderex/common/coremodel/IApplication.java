package com.braderex.common.coremodel;

/**
 * A management application that owns a discovered zone library.
 */
public interface IApplication extends IManagedElement {
}
