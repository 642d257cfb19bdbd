package com.braderex.common.coremodel;

/**
 * A host (server) and its HBAs.
 */
public interface IHost extends IComputerSystem {
	IFCNode[] getHBAs();
}
