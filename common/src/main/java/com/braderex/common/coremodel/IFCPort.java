package com.braderex.common.coremodel;

/**
 * A fibre channel port of a node.
 */
public interface IFCPort extends IManagedElement {
	String getPortWWN();

	IFCNode getNode();

	IFabric getFabric();

	FabricAddress getFabricAddress();

	IFCConnection getConnection();

	/** The element at the far end of this port's connection: the other node, the loop's hub, or the loop. */
	IManagedElement getFullyConnectedEndPoint();

	/** The far end this port had before its connection went away, or null. */
	IManagedElement getFullyConnectedOldEndPoint();

	ISCSIController getSCSIController();
}
