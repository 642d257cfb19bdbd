package com.braderex.common.coremodel;

/**
 * An arbitrated loop: its ports, the switch port it is attached to and the hub it is mapped to.
 */
public interface IFCLoop extends IFCConnection {
	IFCPort[] getPorts();

	int getNumOfPorts();

	IFCPort getAttachedPort();

	IManagedElement getHub();
}
