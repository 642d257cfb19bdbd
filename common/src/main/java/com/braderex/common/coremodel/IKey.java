package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * Identifies a managed element; equal keys name the same element on client and server.
 */
public interface IKey extends Serializable {
	ElementType getElementType();

	String getId();
}
