package com.braderex.common.coremodel;

/**
 * A managed element that collects others: a zone (members) or a zone set (zones).
 */
public interface ICMCollection extends IManagedElement {
	boolean isActive();
}
