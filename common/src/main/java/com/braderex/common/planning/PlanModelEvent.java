package com.braderex.common.planning;

import java.util.EventObject;

/**
 * A change of a plan model. Removal events carry the removed nodes and edges.
 */
public class PlanModelEvent extends EventObject
{
	private static final IPlanNode[] _NO_NODES = new IPlanNode[0];
	private static final IPlanEdge[] _NO_EDGES = new IPlanEdge[0];

	private IPlanNode[] _removedNodes;
	private IPlanEdge[] _removedEdges;

	public PlanModelEvent(Object source, IPlanNode[] removedNodes, IPlanEdge[] removedEdges)
	{
		super(source);
		_removedNodes = (removedNodes != null) ? removedNodes : _NO_NODES;
		_removedEdges = (removedEdges != null) ? removedEdges : _NO_EDGES;
	}

	/**
	 * @return the removed nodes, never null.
	 */
	public IPlanNode[] getRemovedNodes()
	{
		return _removedNodes;
	}

	/**
	 * @return the removed edges, never null.
	 */
	public IPlanEdge[] getRemovedEdges()
	{
		return _removedEdges;
	}
}
