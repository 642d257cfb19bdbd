package com.braderex.common.coremodel;

import java.io.Serializable;

/**
 * Names one attribute of a managed element.
 */
public interface IAttribute extends Serializable {
	String getName();
}
