package com.braderex.common.coremodel;

/**
 * A system that contains FC nodes.
 */
public interface ICMSystem extends IManagedElement {
}
