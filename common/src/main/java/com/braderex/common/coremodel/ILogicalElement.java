package com.braderex.common.coremodel;

/**
 * A logical element realized by physical elements.
 */
public interface ILogicalElement extends IManagedElement {
	IPhysicalElement[] getRealizedBy();

	boolean isRealizedBySet();
}
