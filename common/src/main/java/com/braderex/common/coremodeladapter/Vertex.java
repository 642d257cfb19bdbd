package com.braderex.common.coremodeladapter;

import com.braderex.common.coremodel.IKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A device (leaf vertex) or a group of devices (group vertex) of the graph, with the ends of the
 * edges at it. Statuses: 1 online, -1 offline, 0 unknown.
 */
public class Vertex {
	private final IKey _key;
	private final int _type;
	private final String _name;
	private String _label;
	private final String _badges;
	private final int _portCount;
	private final List _ports = new ArrayList();
	private ArrayList _containedKeys;
	private boolean _discoveredConnectedSet;
	private Object _mappedKey;
	private boolean _stale;
	private int _inBandStatus;
	private int _outOfBandStatus;

	/**
	 * @param key       the device key (an IKey, or an FCGuid for planned devices)
	 * @param type      the device type code (see DeviceTypes)
	 * @param badges    badges as ".name=value" pairs (e.g. ".IPAddress=10.0.0.1"), or ""
	 * @param portCount the number of ports of the device
	 */
	public Vertex(IKey key, int type, String name, String label, String badges, int portCount) {
		_key = key;
		_type = type;
		_name = name;
		_label = label;
		_badges = badges == null ? "" : badges;
		_portCount = portCount;
	}

	public IKey getKey() {
		return _key;
	}

	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	/** The label, or the name when there is no label. */
	public String getLabel() {
		return _label != null && _label.length() > 0 ? _label : _name;
	}

	void setLabel(String label) {
		_label = label;
	}

	/**
	 * The icon keys of the badges: "Badge." plus each badge name. The map draws two badge places
	 * (top right, bottom left), so a vertex with badges gets at least two entries; an unused place
	 * is null.
	 */
	public String[] getBadgeKeys() {
		List keys = new ArrayList();
		String[] pairs = _badges.split("\\.");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				keys.add("Badge." + pairs[i].substring(0, eq));
		}
		return (String[]) keys.toArray(new String[keys.isEmpty() ? 0 : Math.max(2, keys.size())]);
	}

	public boolean isMultiportDevice() {
		return _portCount > 1;
	}

	/** A leaf device with more than one port can show its ports. */
	public boolean canShowPorts() {
		return !isGroupVertex() && isMultiportDevice();
	}

	// connections

	void addVertexPort(VertexPort port) {
		_ports.add(port);
	}

	void removeVertexPort(VertexPort port) {
		_ports.remove(port);
	}

	public int getConnectionCount() {
		return _ports.size();
	}

	/** The i-th edge end at this vertex. */
	public VertexPort getConnection(int i) {
		return (VertexPort) _ports.get(i);
	}

	public Collection getAllVertexPorts() {
		return new ArrayList(_ports);
	}

	/** The first edge end at the given port index, or null. */
	public VertexPort getVertexPort(int portIndex) {
		for (Iterator it = _ports.iterator(); it.hasNext();) {
			VertexPort vp = (VertexPort) it.next();
			if (vp.getPortIndex() == portIndex)
				return vp;
		}
		return null;
	}

	/** The vertices at the other ends of this vertex's edges, each once. */
	public Collection getOtherVertices() {
		LinkedHashSet result = new LinkedHashSet();
		for (Iterator it = _ports.iterator(); it.hasNext();) {
			VertexPort vp = (VertexPort) it.next();
			Vertex other = vp.getEdge().getOtherVertex(this);
			if (other != null && other != this)
				result.add(other);
		}
		return new ArrayList(result);
	}

	// groups

	/** The keys of the devices in this group, or null for a leaf vertex. */
	public ArrayList getContainedKeys() {
		return _containedKeys;
	}

	void setContainedKeys(List keys, boolean discoveredConnectedSet) {
		_containedKeys = new ArrayList(keys);
		_discoveredConnectedSet = discoveredConnectedSet;
	}

	public boolean isGroupVertex() {
		return _containedKeys != null;
	}

	/** A group made of the devices discovery found connected (a fabric). */
	public boolean isDiscoveredConnectedSet() {
		return _discoveredConnectedSet;
	}

	/** For a hub, the key of the loop mapped to it; otherwise null. */
	public Object getMappedKey() {
		return _mappedKey;
	}

	void setMappedKey(Object key) {
		_mappedKey = key;
	}

	// status

	public boolean isStale() {
		return _stale;
	}

	public void setStale(boolean stale) {
		_stale = stale;
	}

	public void setInBandStatus(int status) {
		_inBandStatus = status;
	}

	public void setOutOfBandStatus(int status) {
		_outOfBandStatus = status;
	}

	public String toString() {
		return getLabel();
	}
}
