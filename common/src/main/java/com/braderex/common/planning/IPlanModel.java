package com.braderex.common.planning;

import com.braderex.common.system.IPropertyFacade;

import java.util.Collection;

/**
 * Nodes, in paint order, and the edges between their ports. Changes made between beginUpdate and
 * endUpdate are reported once, at the outermost endUpdate.
 */
public interface IPlanModel extends IPropertyFacade
{
	public Collection getNodes();

	public Collection getEdges();

	public boolean contains(Object nodeOrEdge);

	/**
	 * Adds the node, with those of its edges whose other node is in the model and still has the
	 * edge's port.
	 */
	public void addNode(IPlanNode node);

	/**
	 * Removes the node and every edge of its ports. The removed node keeps its own ports.
	 */
	public void removeNode(IPlanNode node);

	/**
	 * Connects two nodes through new ports of type 0, numbered after the highest port number of
	 * each node.
	 */
	public IPlanEdge addEdge(IPlanNode node1, IPlanNode node2);

	public IPlanEdge addEdge(IPlanNode node1, int portNumber1, int portType1,
			IPlanNode node2, int portNumber2, int portType2);

	public IPlanEdge addEdge(IPlanNode node1, int portNumber1, int portType1, String portLabel1,
			IPlanNode node2, int portNumber2, int portType2, String portLabel2);

	/**
	 * Removes the edge and its ports from both nodes.
	 */
	public void removeEdge(IPlanEdge edge);

	public void beginUpdate();

	public void endUpdate();

	public void addListener(IPlanModelListener listener);

	public void removeListener(IPlanModelListener listener);

	/**
	 * Moves the node to the start of the paint order (painted first, at the back).
	 */
	public void bringToFirst(IPlanNode node);

	/**
	 * Moves the node to the end of the paint order (painted last, in front).
	 */
	public void sendToEnd(IPlanNode node);

	/**
	 * Moves the nodes to the end of the paint order, keeping their order among themselves.
	 */
	public void sendToEnd(Collection nodes);

	/**
	 * @return true when node1 is painted after node2.
	 */
	public boolean isInFront(IPlanNode node1, IPlanNode node2);
}
