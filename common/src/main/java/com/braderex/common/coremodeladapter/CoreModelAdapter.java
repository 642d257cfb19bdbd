/*
 * Every rebuild goes through rebuild, which the constructor, setView and the core-model callbacks
 * all call. It runs a fresh Builder over all managed elements in passes: FC nodes, then loops,
 * then links, then hosts and fabrics as group vertices. The builder's layout signature decides
 * whether a new Graph is made or the previous one is kept with its labels and stale flags
 * refreshed. The list and graph then go to the ManagedDeviceManager, and the difference from the
 * previous list becomes DeviceEvents. Events are gathered under the adapter's lock and fired after
 * it is released, and the static _active field decides whose rebuilds take effect.
 */
package com.braderex.common.coremodeladapter;

import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCLoop;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IHost;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodel.IZoneLibrary;
import com.braderex.common.coremodel.ManagedElement;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PortTypeNameUtil;
import com.braderex.common.sanutil.PropertyCollection;
import com.braderex.common.view.ViewDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Turns the core model, as seen through the current view, into the device list and graph that
 * the map, tree and list controllers read from the ManagedDeviceManager, and tells them of
 * changes through the DeviceListenerManager (see DeviceEvent for the types); a listening adapter
 * also feeds the devices' real-time performance samples to the PerformanceModel. Only one adapter
 * is active: making a new one retires the previous one.
 */
public class CoreModelAdapter implements ICoreModelListener, IManagedElementAttributes {
	/**
	 * Four free-text attributes, copied into each device's properties under their attribute names
	 * and made writable there.
	 */
	private static final IAttribute ATTR_TEXT[] = { new com.braderex.common.coremodel.Attribute("Text1"),
			new com.braderex.common.coremodel.Attribute("Text2"), new com.braderex.common.coremodel.Attribute("Text3"),
			new com.braderex.common.coremodel.Attribute("Text4") };
	/**
	 * The adapter whose rebuilds take effect; it is replaced under the class lock, and a rebuild
	 * by any other adapter returns at once.
	 */
	private static CoreModelAdapter _active;
	/**
	 * Last value handed out by nextTimeStamp; it is shared by all adapters, so graph time stamps
	 * keep rising across them.
	 */
	private static long _lastTimeStamp;

	private final IMEService _meService;
	private final IPerformance _performance;
	private final boolean _listening;
	/**
	 * Written by setView under this adapter's lock and read by isIncluded while the builder runs
	 * under the same lock.
	 */
	private ViewDefinition _view;
	/**
	 * Counts the graphs this adapter has made; only a structural change increments it.
	 */
	private int _builds;
	/**
	 * Layout signature of the graph last made; a later build with a different signature forces a
	 * new graph.
	 */
	private String _signature;

	/**
	 * @param meService   the session's ME service
	 * @param performance the session's performance interface (for the performance views)
	 * @param view        the current view; null shows everything
	 * @param listen      follow changes of the core model (otherwise only setView rebuilds)
	 */
	public CoreModelAdapter(IMEService meService, IPerformance performance, ViewDefinition view, boolean listen) {
		_meService = meService;
		_performance = performance;
		_view = view;
		_listening = listen;
		// Swapping under the class lock makes the previous adapter stop listening before this one
		// becomes active, so later rebuilds by the previous adapter return without effect.
		synchronized (CoreModelAdapter.class) {
			if (_active != null)
				_active.dispose();
			_active = this;
		}
		DeviceStateManager.getInstance().setMEService(meService);
		// Only a listening adapter registers, and dispose removes the listeners only in that case.
		if (listen) {
			meService.addCoreModelListener(this);
			meService.addAVCListener(PerformanceModel.getInstance(), ATTR_PERFORMANCE);
		}
		// The first build counts as a reset, so listeners get RESET and the layout is built anew.
		rebuild(true, Collections.EMPTY_LIST);
	}

	/** The most devices the map shows; with more, there is no graph. Set by braderex.graph.maxNodes. */
	public static int getMaxGraphNodes() {
		// Integer.getInteger reads the system property and falls back to 2000 when it is absent or
		// not a number.
		return Integer.getInteger("braderex.graph.maxNodes", 2000).intValue();
	}

	public IPerformance getPerformance() {
		return _performance;
	}

	/** Shows the model through another view. */
	public void setView(ViewDefinition view) {
		synchronized (this) {
			_view = view;
		}
		// Rebuilding as a reset gives a new layout and a RESET event even when the signature is
		// unchanged.
		rebuild(true, Collections.EMPTY_LIST);
	}

	/** Stops following the core model. */
	public void dispose() {
		if (_listening) {
			_meService.removeCoreModelListener(this);
			_meService.removeAVCListener(PerformanceModel.getInstance());
		}
	}

	public void coreModelChanged(CoreModelEvent event) {
		coreModelChanged(Collections.singletonList(event));
	}

	/**
	 * Any REFRESHED event in the batch turns the whole rebuild into a reset; a batch of [CHANGED,
	 * REFRESHED] makes a new graph and sends RESET first.
	 */
	public void coreModelChanged(Collection events) {
		boolean reset = false;
		for (Iterator it = events.iterator(); it.hasNext();) {
			if (((CoreModelEvent) it.next()).getEventType() == CoreModelEvent.REFRESHED)
				reset = true;
		}
		rebuild(reset, events);
	}

	// building

	private void rebuild(boolean reset, Collection events) {
		// Events are collected here and fired after the lock is released, so listeners run without
		// holding this adapter's lock.
		List fire = new ArrayList();
		synchronized (this) {
			// A retired adapter ignores late events and view changes.
			if (_active != this)
				return;
			ManagedDeviceManager mgr = ManagedDeviceManager.getInstance();
			ManagedDeviceList oldList = mgr.getSanDeviceList();
			Graph oldGraph = mgr.getGraph();
			Builder b = new Builder();
			b.build();
			Graph graph;
			// The layout is redone on a reset, when there is no previous graph, or when the
			// signature differs; otherwise the old graph object is kept so its layout survives.
			boolean structureChanged = reset || oldGraph == null || !b.signature.equals(_signature);
			if (structureChanged) {
				// Past the limit the list is still published but the graph is null; with the
				// default of 2000, a build with 2001 leaf vertices has no map. Hosts and fabrics
				// are group vertices and do not count.
				graph = b.leafCount > getMaxGraphNodes() ? null : new Graph(b.vertices, b.edges, this, ++_builds, nextTimeStamp());
				_signature = b.signature;
			} else {
				graph = oldGraph;
				// keepStateOf also points the new devices at the kept vertices; only a change in
				// an edge's stale flag or port label raises CONNECTIONS_CHANGED.
				if (b.keepStateOf(oldGraph))
					fire.add(new DeviceEvent(this, DeviceEvent.CONNECTIONS_CHANGED, null));
			}
			mgr.set(b.list, graph);
			if (reset)
				fire.add(0, new DeviceEvent(this, DeviceEvent.RESET, null));
			diff(oldList, b.list, structureChanged, fire);
			for (Iterator it = events.iterator(); it.hasNext();) {
				CoreModelEvent e = (CoreModelEvent) it.next();
				IManagedElement me = e.getManagedElement();
				// Port changes are reported only for ports whose node is in the new list, so ports
				// of devices the view hides raise nothing.
				if (e.getEventType() == CoreModelEvent.CHANGED && me instanceof IFCPort && ((IFCPort) me).getNode() != null
						&& b.list.getManagedDevice(((IFCPort) me).getNode().getKey()) != null)
					fire.add(new DeviceEvent(this, DeviceEvent.PORT_PROPERTIES_CHANGED, me.getKey()));
			}
		}
		for (Iterator it = fire.iterator(); it.hasNext();)
			DeviceListenerManager.getInstance().fireDeviceEvent((DeviceEvent) it.next());
	}

	/**
	 * Walks only the old keys, so a device found only in the new list raises no single-device
	 * event; it shows up through DEVICES_CHANGED because the key sets differ.
	 */
	private void diff(ManagedDeviceList oldList, ManagedDeviceList newList, boolean structureChanged, List fire) {
		Set oldKeys = oldList.getManagedDeviceKeys();
		Set newKeys = newList.getManagedDeviceKeys();
		List changes = new ArrayList();
		for (Iterator it = oldKeys.iterator(); it.hasNext();) {
			Object key = it.next();
			ManagedDevice before = oldList.getManagedDevice(key);
			ManagedDevice after = newList.getManagedDevice(key);
			if (after == null) {
				changes.add(new DeviceEvent(this, DeviceEvent.DEVICE_REMOVED, key));
				continue;
			}
			if (before.isOnline() != after.isOnline())
				changes.add(new DeviceEvent(this, after.isOnline() ? DeviceEvent.ONLINE : DeviceEvent.OFFLINE, key));
			bandChange(before, after, IN_BAND, DeviceEvent.INBAND_ONLINE, DeviceEvent.INBAND_OFFLINE, changes);
			bandChange(before, after, OUT_OF_BAND, DeviceEvent.OUTOFBAND_ONLINE, DeviceEvent.OUTOFBAND_OFFLINE, changes);
			// Status is one of the properties, so a device going online gives both ONLINE and
			// PROPERTIES_CHANGED.
			if (!before.getPropertyCollection().equals(after.getPropertyCollection()))
				changes.add(new DeviceEvent(this, DeviceEvent.PROPERTIES_CHANGED, key));
		}
		// the single-device events first: a removed device is still in the tree and map they change
		fire.addAll(changes);
		// DEVICES_CHANGED also follows every structural rebuild, even when the same devices are
		// shown.
		if (structureChanged || !oldKeys.equals(newKeys))
			fire.add(new DeviceEvent(this, DeviceEvent.DEVICES_CHANGED, null));
	}

	private static final String IN_BAND = "InBand";
	private static final String OUT_OF_BAND = "OutOfBand";

	/**
	 * Adds an event only when the new value is set and differs from the old one; "true" counts as
	 * on and any other value as off. Going from null to "false" gives the off event, while a value
	 * turning null gives none.
	 */
	private void bandChange(ManagedDevice before, ManagedDevice after, String property, int onType, int offType, List changes) {
		String b = before.getPropertyCollection().getPropertyValue(property);
		String a = after.getPropertyCollection().getPropertyValue(property);
		if (a != null && !a.equals(b))
			changes.add(new DeviceEvent(this, "true".equals(a) ? onType : offType, after.getManagedDeviceKey()));
	}

	private static synchronized long nextTimeStamp() {
		long now = System.currentTimeMillis();
		// Keeps stamps strictly rising within one millisecond or when the clock steps back: after
		// 1000, a reading of 1000 gives 1001, and a later reading of 1005 gives 1005.
		_lastTimeStamp = now > _lastTimeStamp ? now : _lastTimeStamp + 1;
		return _lastTimeStamp;
	}

	/** Whether the view shows a fabric. */
	private boolean isIncluded(IFabric fabric) {
		// With no view, every fabric is shown.
		if (_view == null)
			return true;
		List included = _view.getIncludedFabrics();
		// A null list of included fabrics places no limit by key.
		if (included != null && !included.contains(fabric.getKey()))
			return false;
		// When the view leaves out the other fabrics, a fabric whose discovered zone library names
		// an application is hidden.
		if (!_view.isOtherIncluded()) {
			IZoneLibrary library = fabric.getDiscoveredZoneLibrary();
			if (library != null && library.getApplication() != null)
				return false;
		}
		return true;
	}

	static int deviceTypeOf(IManagedElement me) {
		// The stored device type wins when it parses to a known type; a missing or unknown one
		// falls back to the element type.
		Object t = me.getAttribute(ATTR_DEVICE_TYPE);
		if (t != null) {
			int type = DeviceTypes.getDeviceTypeFromIntString(t.toString());
			if (type != DeviceTypes.UNKNOWN)
				return type;
		}
		return originalTypeOf(me);
	}

	/**
	 * Maps the element type alone and ignores any stored device type; hosts and computer systems
	 * both give HOST, and every type not listed gives UNKNOWN.
	 */
	static int originalTypeOf(IManagedElement me) {
		ElementType et = me.getElementType();
		if (et == ElementType.FCSWITCH)
			return DeviceTypes.SWITCH;
		if (et == ElementType.FCSTORAGE)
			return DeviceTypes.STORAGE;
		if (et == ElementType.FCHBA)
			return DeviceTypes.HBA;
		if (et == ElementType.FCBRIDGE)
			return DeviceTypes.BRIDGE;
		if (et == ElementType.FCHUB)
			return DeviceTypes.HUB;
		if (et == ElementType.FCLOOP)
			return DeviceTypes.LOOP;
		if (et == ElementType.HOST || et == ElementType.COMPUTERSYSTEM)
			return DeviceTypes.HOST;
		if (et == ElementType.FCFABRIC)
			return DeviceTypes.FABRIC;
		return DeviceTypes.UNKNOWN;
	}

	private static String text(Object o) {
		return o == null ? null : o.toString();
	}

	/** The device properties of an element: its text attributes plus the derived ones. */
	static IPropertyCollection propertiesOf(IManagedElement me, int deviceType, int portCount) {
		PropertyCollection pc = new PropertyCollection();
		// Falls back to the key's id when the name is unset or null, so every device has a name
		// for its vertex.
		String name = me.isNameSet() && me.getName() != null ? me.getName() : me.getKey().getId();
		pc.setPropertyValue("Label", me.isLabelSet() ? me.getLabel() : null);
		pc.setPropertyValue("Name", name);
		pc.setPropertyValue("DeviceType", String.valueOf(deviceType));
		pc.setPropertyValue("DeviceTypeOrig", String.valueOf(originalTypeOf(me)));
		boolean typeEditable = false;
		// The type is editable when either the element's own type or its current type is a
		// terminal type.
		for (int i = 0; i < DeviceTypes.TERMINAL_TYPES.length; i++)
			typeEditable |= DeviceTypes.TERMINAL_TYPES[i] == originalTypeOf(me) || DeviceTypes.TERMINAL_TYPES[i] == deviceType;
		pc.setPropertyValue("DeviceTypeEditable", String.valueOf(typeEditable));
		pc.setPropertyValue("WWN", me instanceof IFCNode ? ((IFCNode) me).getNodeWWN() : null);
		pc.setPropertyValue("IPAddress", text(me.getAttribute(ATTR_IPADDRESS)));
		pc.setPropertyValue("Vendor", text(me.getAttribute(ATTR_VENDOR)));
		pc.setPropertyValue("Model", text(me.getAttribute(ATTR_MODEL)));
		pc.setPropertyValue("SerialNumber", text(me.getAttribute(ATTR_SERIAL_NUMBER)));
		pc.setPropertyValue("PortCount", String.valueOf(portCount));
		pc.setPropertyValue("Firmware", text(me.getAttribute(ATTR_FIRMWARE)));
		pc.setPropertyValue("Comments", me.getDescription());
		for (int i = 0; i < ATTR_TEXT.length; i++)
			pc.setPropertyValue(ATTR_TEXT[i].getName(), text(me.getAttribute(ATTR_TEXT[i])));
		pc.setPropertyValue("Status", me.isOnline() ? "1" : "0");
		pc.setPropertyValue("GUID", me.getKey().toString());
		pc.setPropertyValue(IN_BAND, text(me.getAttribute(ATTR_IN_BAND)));
		pc.setPropertyValue(OUT_OF_BAND, text(me.getAttribute(ATTR_OUT_OF_BAND)));
		// Copies every other String attribute under its own name, skipping names already set above
		// and any value that is not a String.
		if (me instanceof ManagedElement) {
			for (Iterator it = ((ManagedElement) me).getAttributeNames().iterator(); it.hasNext();) {
				String attr = (String) it.next();
				Object v = me.getAttribute(new com.braderex.common.coremodel.Attribute(attr));
				if (v instanceof String && !pc.getPropertyNames().contains(attr))
					pc.setPropertyValue(attr, (String) v);
			}
		}
		pc.setWritable("Label", true);
		pc.setWritable("Comments", true);
		for (int i = 0; i < ATTR_TEXT.length; i++)
			pc.setWritable(ATTR_TEXT[i].getName(), true);
		// The free-text fields are always writable; the device type is writable only when editable
		// as worked out above.
		pc.setWritable("DeviceType", typeEditable);
		return pc;
	}

	/** Makes one device list and graph from the model. */
	private class Builder {
		final ManagedDeviceList list = new ManagedDeviceList();
		final Vector vertices = new Vector();
		final Vector edges = new Vector();
		/**
		 * A loop shown by its hub maps to the hub's vertex; group vertices are never entered here.
		 */
		final Map vertexOf = new HashMap(); // element key -> Vertex representing it
		/**
		 * Counts the vertices added by addLeaf, the number checked against the graph limit.
		 */
		int leafCount;
		String signature;

		/**
		 * The passes run in this order because each needs the one before. Loops look up vertices
		 * already made for hubs, links look up node vertices, and hosts and fabrics group the
		 * leaves already made.
		 */
		void build() {
			Collection mes = _meService.getManagedElements();
			Set excludedFabrics = new HashSet();
			// Hidden fabrics are gathered first so that the node and loop passes can skip elements
			// found only in them.
			for (Iterator it = mes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof IFabric && !isIncluded((IFabric) o))
					excludedFabrics.add(((IFabric) o).getKey());
			}
			// FC nodes
			for (Iterator it = mes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (!(o instanceof IFCNode))
					continue;
				IFCNode node = (IFCNode) o;
				IFCPort[] ports = node.getPorts();
				if (isExcluded(ports, excludedFabrics))
					continue;
				int type = deviceTypeOf(node);
				ManagedDevice md = new ManagedDevice(node, type, propertiesOf(node, type, ports.length), Arrays.asList(ports), false);
				Object ip = node.getAttribute(ATTR_IPADDRESS);
				// The extra text is ".IPAddress=" plus the address when one is set, and empty
				// otherwise.
				Vertex v = new Vertex(node.getKey(), type, md.getPropertyCollection().getPropertyValue("Name"), node.getLabel(),
						ip == null ? "" : ".IPAddress=" + ip, ports.length);
				v.setStale(!node.isOnline());
				addLeaf(md, v);
			}
			// loops, shown by their own vertex or by the hub mapped to them
			for (Iterator it = mes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (!(o instanceof IFCLoop))
					continue;
				IFCLoop loop = (IFCLoop) o;
				IFCPort[] ports = loop.getPorts();
				if (isExcluded(ports, excludedFabrics))
					continue;
				ManagedDevice md = new ManagedDevice(loop, DeviceTypes.LOOP, propertiesOf(loop, DeviceTypes.LOOP, ports.length),
						Arrays.asList(ports), false);
				IManagedElement hub = loop.getHub();
				Vertex hubVertex = hub == null ? null : (Vertex) vertexOf.get(hub.getKey());
				// A hub's vertex exists only through addLeaf, which also put the hub's device in
				// the list, so the lookup below finds it. The loop then joins the list with no
				// vertex or leaf count of its own, and its key maps to the hub's vertex.
				if (hubVertex != null) {
					hubVertex.setMappedKey(loop.getKey());
					list.getManagedDevice(hub.getKey()).setMappedLoopKey(loop.getKey());
					vertexOf.put(loop.getKey(), hubVertex);
					list.add(md);
				} else {
					Vertex v = new Vertex(loop.getKey(), DeviceTypes.LOOP, md.getPropertyCollection().getPropertyValue("Name"),
							loop.getLabel(), "", ports.length);
					v.setStale(!loop.isOnline());
					addLeaf(md, v);
				}
				// Loops of both kinds get edges; connectLoop skips the hub itself because the
				// hub's vertex is the loop vertex.
				connectLoop(loop, (Vertex) vertexOf.get(loop.getKey()));
			}
			// links
			Set done = new HashSet();
			for (Iterator it = mes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof IFCLink)
					connectLink((IFCLink) o, done);
			}
			// hosts (groups of HBAs) and fabrics (discovered connected sets)
			for (Iterator it = mes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof IHost) {
					IHost host = (IHost) o;
					IFCNode[] hbas = host.getHBAs();
					List contained = new ArrayList();
					List ports = new ArrayList();
					for (int i = 0; i < hbas.length; i++) {
						// Only HBAs shown as vertices count; a host always joins the list but gets
						// a group vertex only when at least one of its HBAs is shown.
						if (vertexOf.containsKey(hbas[i].getKey())) {
							contained.add(hbas[i].getKey());
							ports.addAll(Arrays.asList(hbas[i].getPorts()));
						}
					}
					ManagedDevice md = new ManagedDevice(host, DeviceTypes.HOST, propertiesOf(host, DeviceTypes.HOST, ports.size()), ports, false);
					list.add(md);
					if (!contained.isEmpty())
						addGroup(md, contained, false);
				} else if (o instanceof IFabric) {
					IFabric fabric = (IFabric) o;
					// A hidden fabric stays in the list, flagged by the last argument, but gets no
					// group vertex.
					boolean excluded = excludedFabrics.contains(fabric.getKey());
					IFCPort[] ports = fabric.getPorts();
					ManagedDevice md = new ManagedDevice(fabric, DeviceTypes.FABRIC, propertiesOf(fabric, DeviceTypes.FABRIC, ports.length),
							Arrays.asList(ports), excluded);
					list.add(md);
					if (!excluded)
						addGroup(md, fabricMembers(ports), true);
				}
			}
			signature = signature();
		}

		/**
		 * True only when at least one port lies in a fabric and all such fabrics are hidden. Ports
		 * in hidden A and shown B give false, ports with no fabric are ignored, and a node with no
		 * ports gives false.
		 */
		private boolean isExcluded(IFCPort[] ports, Set excludedFabrics) {
			boolean anyFabric = false;
			for (int i = 0; i < ports.length; i++) {
				IFabric f = ports[i].getFabric();
				if (f == null)
					continue;
				if (!excludedFabrics.contains(f.getKey()))
					return false;
				anyFabric = true;
			}
			return anyFabric;
		}

		private void addLeaf(ManagedDevice md, Vertex v) {
			md.setManagedDeviceVertex(v);
			list.add(md);
			vertices.add(v);
			vertexOf.put(md.getManagedDeviceKey(), v);
			leafCount++;
		}

		/**
		 * Group vertices have a port count of 0, are not counted as leaves and are not entered in
		 * vertexOf, so no edge or group refers to them.
		 */
		private void addGroup(ManagedDevice md, List contained, boolean connectedSet) {
			Vertex v = new Vertex(md.getManagedDeviceKey(), md.getDeviceType(), md.getPropertyCollection().getPropertyValue("Name"),
					md.getManagedElement().getLabel(), "", 0);
			v.setContainedKeys(contained, connectedSet);
			v.setStale(!md.isOnline());
			md.setManagedDeviceVertex(v);
			vertices.add(v);
		}

		/** The keys of the leaf vertices at the fabric's ports and at the far ends of their connections. */
		private List fabricMembers(IFCPort[] ports) {
			// The linked set drops duplicates and keeps port order, so the contained keys, and
			// with them the signature, stay stable. It takes the vertex key, so a loop shown by
			// its hub yields the hub's key.
			LinkedHashSet keys = new LinkedHashSet();
			for (int i = 0; i < ports.length; i++) {
				IFCNode node = ports[i].getNode();
				if (node != null && vertexOf.containsKey(node.getKey()))
					keys.add(((Vertex) vertexOf.get(node.getKey())).getKey());
				IManagedElement end = ports[i].getFullyConnectedEndPoint();
				if (end != null && vertexOf.containsKey(end.getKey()))
					keys.add(((Vertex) vertexOf.get(end.getKey())).getKey());
			}
			return new ArrayList(keys);
		}

		private int portIndex(IFCNode node, IFCPort port) {
			if (port instanceof INetworkPort && ((INetworkPort) port).isPortNumberSet())
				return ((INetworkPort) port).getPortNumber();
			// Without a port number, the position in the node's port array is used, or -1 if the
			// port is not among them.
			return Arrays.asList(node.getPorts()).indexOf(port);
		}

		private int portType(IFCNode node, IFCPort port, IManagedElement farEnd) {
			boolean loop = port.getConnection() instanceof IFCLoop;
			// Switch ports are FL on a loop, E when the far end is a switch and F otherwise; ports
			// of other nodes are NL on a loop and N otherwise.
			if (node.getElementType() == ElementType.FCSWITCH) {
				if (loop)
					return PortTypeNameUtil.FL_PORT;
				return farEnd != null && farEnd.getElementType() == ElementType.FCSWITCH ? PortTypeNameUtil.E_PORT : PortTypeNameUtil.F_PORT;
			}
			return loop ? PortTypeNameUtil.NL_PORT : PortTypeNameUtil.N_PORT;
		}

		private void connectLink(IFCLink link, Set done) {
			IFCPort p1 = link.getOriginatingPort();
			IFCPort p2 = link.getTerminatingPort();
			if (p1 == null || p2 == null || p1.getNode() == null || p2.getNode() == null)
				return;
			// The pair is ordered by WWN so both directions of a link give the same string; ports
			// B and A give "A|B".
			String pair = p1.getPortWWN().compareTo(p2.getPortWWN()) < 0 ? p1.getPortWWN() + "|" + p2.getPortWWN() : p2.getPortWWN() + "|" + p1.getPortWWN();
			if (!done.add(pair))
				return;
			IFCNode n1 = p1.getNode();
			IFCNode n2 = p2.getNode();
			Vertex v1 = (Vertex) vertexOf.get(n1.getKey());
			Vertex v2 = (Vertex) vertexOf.get(n2.getKey());
			// An end whose node has no vertex, such as a hidden node, gets no edge.
			if (v1 == null || v2 == null)
				return;
			Edge e = new Edge(v1, portIndex(n1, p1), portType(n1, p1, n2), v2, portIndex(n2, p2), portType(n2, p2, n1));
			e.getVertexPort1().setPort(p1.getKey(), label(p1));
			e.getVertexPort2().setPort(p2.getKey(), label(p2));
			// Also keeps the key of the link running the other way when p2's connection is a link,
			// so one edge stands for both directions.
			Object back = p2.getConnection() instanceof IFCLink ? p2.getConnection().getKey() : null;
			e.setEdgeKeys(link.getKey(), back);
			// The edge is stale when the link or either port is offline.
			e.setStale(!link.isOnline() || !p1.isOnline() || !p2.isOnline());
			edges.add(e);
		}

		private void connectLoop(IFCLoop loop, Vertex loopVertex) {
			IFCPort[] ports = loop.getPorts();
			// Each loop port's node gets an edge to the loop vertex at that port's index in the
			// loop. The attached switch port below gets the next index, which is 3 for a loop of
			// three ports.
			for (int i = 0; i < ports.length; i++) {
				IFCNode node = ports[i].getNode();
				Vertex v = node == null ? null : (Vertex) vertexOf.get(node.getKey());
				if (v == null || v == loopVertex)
					continue;
				addLoopEdge(v, node, ports[i], loopVertex, i, loop);
			}
			IFCPort attached = loop.getAttachedPort();
			IFCNode sw = attached == null ? null : attached.getNode();
			Vertex sv = sw == null ? null : (Vertex) vertexOf.get(sw.getKey());
			if (sv != null && sv != loopVertex)
				addLoopEdge(sv, sw, attached, loopVertex, ports.length, loop);
		}

		private void addLoopEdge(Vertex v, IFCNode node, IFCPort port, Vertex loopVertex, int loopIndex, IFCLoop loop) {
			int type = node.getElementType() == ElementType.FCSWITCH ? PortTypeNameUtil.FL_PORT : PortTypeNameUtil.NL_PORT;
			Edge e = new Edge(v, portIndex(node, port), type, loopVertex, loopIndex, PortTypeNameUtil.NL_PORT);
			// Only the node's end carries a port key and label; the loop's end has just its index.
			e.getVertexPort1().setPort(port.getKey(), label(port));
			e.setStale(!loop.isOnline() || !port.isOnline());
			edges.add(e);
		}

		private String label(IFCPort port) {
			// A label that is set and non-null comes first, then the port number, otherwise null.
			if (port.isLabelSet() && port.getLabel() != null)
				return port.getLabel();
			return port instanceof INetworkPort && ((INetworkPort) port).isPortNumberSet() ? String.valueOf(((INetworkPort) port).getPortNumber()) : null;
		}

		/** What the layout depends on: vertices, groups and edges, in order. */
		private String signature() {
			// Labels and stale flags are left out, so changes to them keep the graph and go
			// through keepStateOf. Element order counts, so the same devices met in another order
			// force a new graph.
			StringBuilder s = new StringBuilder();
			for (Iterator it = vertices.iterator(); it.hasNext();) {
				Vertex v = (Vertex) it.next();
				s.append(v.getKey()).append('/').append(v.getType()).append('/').append(v.getContainedKeys()).append('/')
						.append(v.getMappedKey()).append(';');
			}
			for (Iterator it = edges.iterator(); it.hasNext();) {
				Edge e = (Edge) it.next();
				s.append(e.getVertex1().getKey()).append('[').append(e.getVertexPort1().getPortIndex()).append("]-")
						.append(e.getVertex2().getKey()).append('[').append(e.getVertexPort2().getPortIndex()).append("];");
			}
			return s.toString();
		}

		/**
		 * Keeps an unchanged graph: copies the new labels and stale flags into its vertices and edges
		 * and points the devices at its vertices. Returns whether an edge's stale flag or port label
		 * changed.
		 */
		boolean keepStateOf(Graph old) {
			Map oldVertices = new HashMap();
			for (Iterator it = old.getVertices().iterator(); it.hasNext();) {
				Vertex v = (Vertex) it.next();
				oldVertices.put(v.getKey(), v);
			}
			for (Iterator it = vertices.iterator(); it.hasNext();) {
				Vertex v = (Vertex) it.next();
				Vertex o = (Vertex) oldVertices.get(v.getKey());
				if (o == null)
					continue;
				o.setLabel(v.getLabel());
				o.setStale(v.isStale());
				// The device is moved to the kept vertex only while it still refers to the vertex
				// just built; a device without a vertex of its own is left alone.
				ManagedDevice md = list.getManagedDevice(v.getKey());
				if (md != null && md.getManagedDeviceVertex() == v)
					md.setManagedDeviceVertex(o);
			}
			boolean changed = false;
			// Edges are matched by position, which holds because an equal signature lists the same
			// edges in the same order. Changes to vertex labels and stale flags do not affect the
			// result.
			for (int i = 0; i < edges.size() && i < old.getEdges().size(); i++) {
				Edge n = (Edge) edges.get(i);
				Edge o = (Edge) old.getEdges().get(i);
				if (n.isStale() != o.isStale()) {
					o.setStale(n.isStale());
					changed = true;
				}
				// The non-short-circuit | makes sure both ends are updated even when the first one
				// already changed.
				changed |= keepLabel(n.getVertexPort1(), o.getVertexPort1()) | keepLabel(n.getVertexPort2(), o.getVertexPort2());
			}
			return changed;
		}

		/** Copies a changed port label into the kept edge's end; returns whether it changed. */
		private boolean keepLabel(VertexPort from, VertexPort to) {
			if (from.getPortLabel() == null ? to.getPortLabel() == null : from.getPortLabel().equals(to.getPortLabel()))
				return false;
			// The kept end takes the new port key as well as the label.
			to.setPort(from.getKey(), from.getPortLabel());
			return true;
		}
	}
}
