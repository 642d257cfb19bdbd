package com.braderex.common.coremodel;

/**
 * A fibre channel node: a switch, storage device, HBA, bridge or hub.
 */
public interface IFCNode extends IManagedElement {
	String getNodeWWN();

	IFCPort[] getPorts();

	ICMSystem getContainer();

	boolean isContainerSet();

	IFCLoop getLoop();

	boolean isLoopSet();
}
