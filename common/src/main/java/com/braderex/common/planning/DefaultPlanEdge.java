/*
 * Joins two ports, and on construction registers itself as each port's edge, so creating one links
 * both ends. Its node getters read the node from each port.
 */
package com.braderex.common.planning;

/**
 * An edge between two ports.
 */
public class DefaultPlanEdge implements IPlanEdge
{
	private DefaultPlanPort _port1;
	private DefaultPlanPort _port2;

	public DefaultPlanEdge(DefaultPlanPort port1, DefaultPlanPort port2)
	{
		_port1 = port1;
		_port2 = port2;
		port1.setEdge(this);
		port2.setEdge(this);
	}

	public IPlanNode getNode1()
	{
		return _port1.getNode();
	}

	public IPlanNode getNode2()
	{
		return _port2.getNode();
	}

	public IPlanPort getPort1()
	{
		return _port1;
	}

	public IPlanPort getPort2()
	{
		return _port2;
	}

	public IPlanPort getOtherPort(IPlanPort port)
	{
		// Any port other than port 1 gets port 1, including a port that is not on this edge.
		return (port == _port1) ? _port2 : _port1;
	}
}
