package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * An element of the core model (fabric, node, port, link, loop, zone library, zone set, zone...).
 * Attributes that were never given a value report isXxxSet() false.
 */
public interface IManagedElement extends Serializable {
	IKey getKey();

	ElementType getElementType();

	String getName();

	boolean isNameSet();

	String getLabel();

	boolean isLabelSet();

	String getDescription();

	boolean isDescriptionSet();

	boolean isOnline();

	Object getAttribute(IAttribute attribute);

	boolean isAttributeSet(IAttribute attribute);
}
