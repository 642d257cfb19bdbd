package com.braderex.common.coremodeladapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * The vertices and edges of the SAN map. A new graph (with a new time stamp) is made whenever the
 * devices or connections change.
 */
public class Graph {
	private final Vector _vertices;
	private final Vector _edges;
	private final Object _source;
	private final int _version;
	private final long _timeStamp;

	/**
	 * @param source    what the graph was made from (e.g. the CoreModelAdapter), or null
	 * @param version   the build number at the source
	 * @param timeStamp tells graphs apart; equal stamps mean the same graph
	 */
	public Graph(Vector vertices, Vector edges, Object source, int version, long timeStamp) {
		_vertices = vertices;
		_edges = edges;
		_source = source;
		_version = version;
		_timeStamp = timeStamp;
	}

	public Vector getVertices() {
		return _vertices;
	}

	public Vector getEdges() {
		return _edges;
	}

	public int getNumberOfVertices() {
		return _vertices.size();
	}

	public Vertex getVertexAt(int i) {
		return (Vertex) _vertices.get(i);
	}

	public long getTimeStamp() {
		return _timeStamp;
	}

	public Object getSource() {
		return _source;
	}

	public int getVersion() {
		return _version;
	}

	/** Removes the edge and its ends at the two vertices. */
	public void removeEdge(Edge edge) {
		_edges.remove(edge);
		edge.getVertex1().removeVertexPort(edge.getVertexPort1());
		edge.getVertex2().removeVertexPort(edge.getVertexPort2());
	}

	/** Removes the vertex and its edges. */
	public void removeVertex(Vertex vertex) {
		for (Iterator it = new ArrayList(_edges).iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			if (e.getVertex1() == vertex || e.getVertex2() == vertex)
				removeEdge(e);
		}
		_vertices.remove(vertex);
	}
}
