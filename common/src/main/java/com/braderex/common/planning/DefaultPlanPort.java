/*
 * Keeps the port's number, type and label as properties inherited from DefaultPlanObject, so they
 * are handled like any other property, while the owning node, the connected edge and the drawing
 * slot are plain fields. The edge is set only through the package-private setEdge. getOtherPort
 * and getOtherNode ask that edge for the far end and give null while the port is unconnected.
 */
package com.braderex.common.planning;

/**
 * A port with the properties "portNumber" (Integer), "PortType" (Integer) and "PortLabel"
 * (String).
 */
public class DefaultPlanPort extends DefaultPlanObject implements IPlanPort
{
	private DefaultPlanNode _node;
	private DefaultPlanEdge _edge;
	private int _nubIndex = 0;

	public DefaultPlanPort(DefaultPlanNode node, int number, int type, String label)
	{
		_node = node;
		setProperty("portNumber", Integer.valueOf(number));
		setProperty("PortType", Integer.valueOf(type));
		setProperty("PortLabel", label);
	}

	public IPlanNode getNode()
	{
		return _node;
	}

	public IPlanEdge getEdge()
	{
		return _edge;
	}

	void setEdge(DefaultPlanEdge edge)
	{
		_edge = edge;
	}

	public IPlanPort getOtherPort()
	{
		return (_edge != null) ? _edge.getOtherPort(this) : null;
	}

	public IPlanNode getOtherNode()
	{
		IPlanPort other = getOtherPort();
		return (other != null) ? other.getNode() : null;
	}

	public int getNumber()
	{
		// The cast holds because the constructor and setNumber store an Integer; a removed number
		// gives -1.
		Integer number = (Integer) getProperty("portNumber");
		return (number != null) ? number.intValue() : -1;
	}

	public void setNumber(int number)
	{
		setProperty("portNumber", Integer.valueOf(number));
	}

	public String getLabel()
	{
		return (String) getProperty("PortLabel");
	}

	public int getType()
	{
		Integer type = (Integer) getProperty("PortType");
		// A missing type gives 0, the type addEdge uses for ports it numbers itself.
		return (type != null) ? type.intValue() : 0;
	}

	public int getNubIndex()
	{
		return _nubIndex;
	}

	public void setNubIndex(int nubIndex)
	{
		_nubIndex = nubIndex;
	}
}
