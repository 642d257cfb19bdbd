package com.braderex.common.coremodeladapter;

import com.braderex.common.coremodel.IKey;

/**
 * One end of an edge at a vertex: the port index and type there, and the key of the FC port (if known).
 */
public class VertexPort {
	private final Vertex _vertex;
	private final int _portIndex;
	private final int _portType;
	private final Edge _edge;
	private IKey _key;
	private String _label;

	VertexPort(Vertex vertex, int portIndex, int portType, Edge edge) {
		_vertex = vertex;
		_portIndex = portIndex;
		_portType = portType;
		_edge = edge;
	}

	public Vertex getVertex() {
		return _vertex;
	}

	public int getPortIndex() {
		return _portIndex;
	}

	public int getPortType() {
		return _portType;
	}

	public Edge getEdge() {
		return _edge;
	}

	/** The key of the FC port at this end, or null. */
	public IKey getKey() {
		return _key;
	}

	/** The port's label, or its index when it has none. */
	public String getPortLabel() {
		return _label != null ? _label : String.valueOf(_portIndex);
	}

	void setPort(IKey key, String label) {
		_key = key;
		_label = label;
	}
}
