package com.braderex.common.coremodel;

/**
 * What a port is connected through: a link or a loop.
 */
public interface IFCConnection extends IManagedElement {
}
