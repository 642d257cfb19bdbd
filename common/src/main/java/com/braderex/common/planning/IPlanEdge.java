package com.braderex.common.planning;

/**
 * A connection between a port of one node and a port of another.
 */
public interface IPlanEdge
{
	public IPlanNode getNode1();

	public IPlanNode getNode2();

	public IPlanPort getPort1();

	public IPlanPort getPort2();

	/**
	 * @return the port at the other end from the given one.
	 */
	public IPlanPort getOtherPort(IPlanPort port);
}
