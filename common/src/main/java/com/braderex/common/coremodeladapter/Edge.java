package com.braderex.common.coremodeladapter;

/**
 * A connection between ports of two vertices. For a link of the core model, the originating and
 * terminating edge keys are the keys of the link elements of its two ends.
 */
public class Edge {
	private final VertexPort _port1;
	private final VertexPort _port2;
	private Object _originatingEdgeKey;
	private Object _terminatingEdgeKey;
	private boolean _stale;

	/** Makes the edge and adds its ends to the two vertices. */
	public Edge(Vertex vertex1, int portIndex1, int portType1, Vertex vertex2, int portIndex2, int portType2) {
		_port1 = new VertexPort(vertex1, portIndex1, portType1, this);
		_port2 = new VertexPort(vertex2, portIndex2, portType2, this);
		vertex1.addVertexPort(_port1);
		vertex2.addVertexPort(_port2);
	}

	public Vertex getVertex1() {
		return _port1.getVertex();
	}

	public Vertex getVertex2() {
		return _port2.getVertex();
	}

	public VertexPort getVertexPort1() {
		return _port1;
	}

	public VertexPort getVertexPort2() {
		return _port2;
	}

	/** The end at the given vertex, or null. */
	public VertexPort getVertexPort(Vertex vertex) {
		if (_port1.getVertex() == vertex)
			return _port1;
		if (_port2.getVertex() == vertex)
			return _port2;
		return null;
	}

	private VertexPort end(Object vertexOrKey) {
		if (vertexOrKey instanceof Vertex)
			return getVertexPort((Vertex) vertexOrKey);
		if (_port1.getVertex().getKey() != null && _port1.getVertex().getKey().equals(vertexOrKey))
			return _port1;
		if (_port2.getVertex().getKey() != null && _port2.getVertex().getKey().equals(vertexOrKey))
			return _port2;
		return null;
	}

	/** The vertex at the other end from the given vertex or vertex key, or null if neither end is it. */
	public Vertex getOtherVertex(Object vertexOrKey) {
		VertexPort end = end(vertexOrKey);
		if (end == null)
			return null;
		return end == _port1 ? _port2.getVertex() : _port1.getVertex();
	}

	/** The port index at the given vertex or vertex key, or -1. */
	public int getPortIndex(Object vertexOrKey) {
		VertexPort end = end(vertexOrKey);
		return end == null ? -1 : end.getPortIndex();
	}

	public Object getOriginatingEdgeKey() {
		return _originatingEdgeKey;
	}

	public Object getTerminatingEdgeKey() {
		return _terminatingEdgeKey;
	}

	void setEdgeKeys(Object originating, Object terminating) {
		_originatingEdgeKey = originating;
		_terminatingEdgeKey = terminating;
	}

	/** A stale edge is a connection that discovery no longer sees. */
	public boolean isStale() {
		return _stale;
	}

	void setStale(boolean stale) {
		_stale = stale;
	}

	public String toString() {
		return getVertex1().getLabel() + "[" + _port1.getPortIndex() + "] - " + getVertex2().getLabel() + "[" + _port2.getPortIndex() + "]";
	}
}
