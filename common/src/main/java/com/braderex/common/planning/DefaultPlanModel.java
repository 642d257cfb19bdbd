/*
 * Keeps the plan's nodes in drawing order, along with its edges, and builds each new edge by
 * creating a port on both end nodes. Every change records what it added or removed in pending
 * lists and then calls _changed, which reports and clears them. beginUpdate and endUpdate move a
 * depth counter, so nested changes are reported once. Listeners get a callback per kind of change,
 * while observers hear only of content changes. clone rebuilds the graph with fresh ports and
 * edges on copied nodes.
 */
package com.braderex.common.planning;

import com.braderex.common.util.IPubliclyCloneable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The plan model. Nodes must be DefaultPlanNode objects. Listeners and observers hear of changes
 * when the outermost update ends, or at once outside an update.
 */
public class DefaultPlanModel implements IPlanModel, IPubliclyCloneable
{
	private ArrayList _nodes = new ArrayList();
	private ArrayList _edges = new ArrayList();
	private ArrayList _listeners = new ArrayList();
	private _Observable _observable = new _Observable();

	/**
	 * Counts the open updates. While it is above zero, _changed returns at once and the pending
	 * lists below keep growing until the outermost endUpdate.
	 */
	private int _updateDepth = 0;
	private ArrayList _addedNodes = new ArrayList();
	private ArrayList _removedNodes = new ArrayList();
	private ArrayList _addedEdges = new ArrayList();
	private ArrayList _removedEdges = new ArrayList();
	private boolean _orderChanged = false;

	public DefaultPlanModel()
	{
	}

	public Collection getNodes()
	{
		return _nodes;
	}

	public Collection getEdges()
	{
		return _edges;
	}

	public boolean contains(Object nodeOrEdge)
	{
		return _nodes.contains(nodeOrEdge) || _edges.contains(nodeOrEdge);
	}

	public void addNode(IPlanNode node)
	{
		// A null node or one already present is ignored, and nothing is reported.
		if (node == null || _nodes.contains(node))
			return;
		_nodes.add(node);
		_addedNodes.add(node);
		// Edges the node already has to nodes of this model come along, so nodes copied
		// together from another model keep their connections once all are added.
		for (Iterator it = node.getPorts().iterator(); it.hasNext();)
		{
			IPlanPort port = (IPlanPort) it.next();
			IPlanEdge edge = port.getEdge();
			if (edge == null || _edges.contains(edge))
				continue;
			IPlanPort otherPort = edge.getOtherPort(port);
			IPlanNode otherNode = otherPort.getNode();
			// The far node must already be in this model and still hold the far port, and the edge
			// must not loop back to this node. For example, when nodes A and B joined by an edge
			// are added in turn, adding A skips the edge because B is absent, and adding B then
			// takes the edge in.
			if (otherNode != node && _nodes.contains(otherNode) && otherNode.getPorts().contains(otherPort))
			{
				_edges.add(edge);
				_addedEdges.add(edge);
			}
		}
		_changed();
	}

	public void removeNode(IPlanNode node)
	{
		if (!_nodes.contains(node))
			return;
		// Pairing beginUpdate with endUpdate, rather than calling _changed, keeps the depth
		// balanced, so a removal inside a caller's own update still waits for that caller's
		// endUpdate.
		beginUpdate();
		// Iterates a copy of the port list, so removePort calls made during the loop cannot
		// disturb it.
		for (Iterator it = new ArrayList(node.getPorts()).iterator(); it.hasNext();)
		{
			IPlanPort port = (IPlanPort) it.next();
			IPlanEdge edge = port.getEdge();
			// remove returns false for an edge this model does not hold, so that edge's far port
			// is left in place.
			if (edge != null && _edges.remove(edge))
			{
				// Only the far node loses its port, so the removed node still shows its old
				// connections to whoever holds it.
				IPlanPort otherPort = edge.getOtherPort(port);
				((DefaultPlanNode) otherPort.getNode()).removePort(otherPort);
				_removedEdges.add(edge);
			}
		}
		_nodes.remove(node);
		_removedNodes.add(node);
		endUpdate();
	}

	public IPlanEdge addEdge(IPlanNode node1, IPlanNode node2)
	{
		// Each end gets the next free port number on its node, with type 0 and no label. For
		// example, a node with ports 0, 1 and 4 gets port 5.
		return addEdge(node1, _nextPortNumber(node1), 0, null, node2, _nextPortNumber(node2), 0, null);
	}

	public IPlanEdge addEdge(IPlanNode node1, int portNumber1, int portType1,
			IPlanNode node2, int portNumber2, int portType2)
	{
		return addEdge(node1, portNumber1, portType1, null, node2, portNumber2, portType2, null);
	}

	public IPlanEdge addEdge(IPlanNode node1, int portNumber1, int portType1, String portLabel1,
			IPlanNode node2, int portNumber2, int portType2, String portLabel2)
	{
		// Both nodes must be DefaultPlanNode objects, or these casts throw ClassCastException.
		DefaultPlanNode n1 = (DefaultPlanNode) node1;
		DefaultPlanNode n2 = (DefaultPlanNode) node2;
		DefaultPlanPort port1 = new DefaultPlanPort(n1, portNumber1, portType1, portLabel1);
		DefaultPlanPort port2 = new DefaultPlanPort(n2, portNumber2, portType2, portLabel2);
		DefaultPlanEdge edge = new DefaultPlanEdge(port1, port2);
		n1.addPort(port1);
		n2.addPort(port2);
		_edges.add(edge);
		_addedEdges.add(edge);
		_changed();
		return edge;
	}

	public void removeEdge(IPlanEdge edge)
	{
		// An edge not in the model is ignored. Otherwise both end nodes lose their ports, unlike
		// removeNode, which strips only the far end.
		if (!_edges.remove(edge))
			return;
		((DefaultPlanNode) edge.getNode1()).removePort(edge.getPort1());
		((DefaultPlanNode) edge.getNode2()).removePort(edge.getPort2());
		_removedEdges.add(edge);
		_changed();
	}

	public void beginUpdate()
	{
		_updateDepth++;
	}

	public void endUpdate()
	{
		// An endUpdate with no matching beginUpdate leaves the depth at zero, and still reports
		// whatever is pending.
		if (_updateDepth > 0)
			_updateDepth--;
		_changed();
	}

	public void addListener(IPlanModelListener listener)
	{
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeListener(IPlanModelListener listener)
	{
		_listeners.remove(listener);
	}

	public void addObserver(Observer observer)
	{
		_observable.addObserver(observer);
	}

	public void bringToFirst(IPlanNode node)
	{
		// Index 0 puts the node behind every other node, because isInFront treats a higher index
		// as nearer the front.
		if (_nodes.remove(node))
		{
			_nodes.add(0, node);
			_orderChanged = true;
			_changed();
		}
	}

	public void sendToEnd(IPlanNode node)
	{
		if (_nodes.remove(node))
		{
			_nodes.add(node);
			_orderChanged = true;
			_changed();
		}
	}

	public void sendToEnd(Collection nodes)
	{
		// Moved nodes keep their relative order and go after all the others. For example,
		// [A,B,C,D] with {B,D} becomes [A,C,B,D].
		ArrayList moved = new ArrayList();
		for (Iterator it = _nodes.iterator(); it.hasNext();)
		{
			Object node = it.next();
			if (nodes.contains(node))
			{
				moved.add(node);
				it.remove();
			}
		}
		if (moved.size() > 0)
		{
			_nodes.addAll(moved);
			_orderChanged = true;
			_changed();
		}
	}

	public boolean isInFront(IPlanNode node1, IPlanNode node2)
	{
		// A node not in the model has index -1, so it is never in front of a node that is present.
		return _nodes.indexOf(node1) > _nodes.indexOf(node2);
	}

	/**
	 * A copy with copies of all nodes, ports and edges; listeners and observers are not copied.
	 */
	public Object clone()
	{
		DefaultPlanModel copy = new DefaultPlanModel();
		Map nodeMap = new HashMap();
		for (Iterator it = _nodes.iterator(); it.hasNext();)
		{
			DefaultPlanNode node = (DefaultPlanNode) it.next();
			DefaultPlanNode nodeCopy = (DefaultPlanNode) node.clone();
			// Ports are rebuilt below only for edges, so a port on the original node that has no
			// edge is not copied.
			nodeCopy.removeAllPorts();
			nodeMap.put(node, nodeCopy);
			copy._nodes.add(nodeCopy);
		}
		for (Iterator it = _edges.iterator(); it.hasNext();)
		{
			IPlanEdge edge = (IPlanEdge) it.next();
			// Both ends must be nodes of this model; otherwise the lookup gives null and addPort
			// fails below.
			DefaultPlanNode node1 = (DefaultPlanNode) nodeMap.get(edge.getNode1());
			DefaultPlanNode node2 = (DefaultPlanNode) nodeMap.get(edge.getNode2());
			DefaultPlanPort port1 = _copyPort((DefaultPlanPort) edge.getPort1(), node1);
			DefaultPlanPort port2 = _copyPort((DefaultPlanPort) edge.getPort2(), node2);
			copy._edges.add(new DefaultPlanEdge(port1, port2));
			node1.addPort(port1);
			node2.addPort(port2);
		}
		return copy;
	}

	private static DefaultPlanPort _copyPort(DefaultPlanPort port, DefaultPlanNode node)
	{
		// The copy takes the number, type, label, properties and nub index; the DefaultPlanEdge
		// constructor then sets its edge.
		DefaultPlanPort copy = new DefaultPlanPort(node, port.getNumber(), port.getType(), port.getLabel());
		List names = port.getPropertyNames();
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String) names.get(i);
			copy.setProperty(name, port.getProperty(name));
		}
		copy.setNubIndex(port.getNubIndex());
		return copy;
	}

	private static int _nextPortNumber(IPlanNode node)
	{
		int highest = -1;
		for (Iterator it = node.getPorts().iterator(); it.hasNext();)
			highest = Math.max(highest, ((IPlanPort) it.next()).getNumber());
		return highest + 1;
	}

	/**
	 * Reports the collected changes unless an update is still open.
	 */
	private void _changed()
	{
		if (_updateDepth > 0)
			return;
		// Everything is snapshotted and cleared before any listener runs. A listener that changes
		// the model therefore starts a new report instead of seeing these changes again.
		IPlanNode[] removedNodes = (IPlanNode[]) _removedNodes.toArray(new IPlanNode[_removedNodes.size()]);
		IPlanEdge[] removedEdges = (IPlanEdge[]) _removedEdges.toArray(new IPlanEdge[_removedEdges.size()]);
		boolean nodesAdded = _addedNodes.size() > 0;
		boolean edgesAdded = _addedEdges.size() > 0;
		boolean orderChanged = _orderChanged;
		_addedNodes.clear();
		_removedNodes.clear();
		_addedEdges.clear();
		_removedEdges.clear();
		_orderChanged = false;
		boolean contentChanged = nodesAdded || edgesAdded || removedNodes.length > 0 || removedEdges.length > 0;
		if (!contentChanged && !orderChanged)
			return;

		// The event carries only the removed nodes and edges; for additions a listener gets just
		// the callback.
		PlanModelEvent event = new PlanModelEvent(this, removedNodes, removedEdges);
		IPlanModelListener[] listeners =
			(IPlanModelListener[]) _listeners.toArray(new IPlanModelListener[_listeners.size()]);
		for (int i = 0; i < listeners.length; i++)
		{
			// For each listener the order is: removed edges, removed nodes, added nodes, added
			// edges, then the order change.
			if (removedEdges.length > 0)
				listeners[i].edgesRemoved(event);
			if (removedNodes.length > 0)
				listeners[i].nodesRemoved(event);
			if (nodesAdded)
				listeners[i].nodesAdded(event);
			if (edgesAdded)
				listeners[i].edgesAdded(event);
			if (orderChanged)
				listeners[i].structureChanged(event);
		}
		// A node brought to the front changes the order alone, which the observers (device lists
		// that reload their rows) do not show.
		if (contentChanged)
			_observable.changed();
	}

	private static class _Observable extends Observable
	{
		void changed()
		{
			setChanged();
			notifyObservers();
		}
	}
}
