/*
 * Stand-in for the management server: the storage network it "discovered" (a small fixed fabric,
 * since the stand-in talks to no switches), held in a server MEService, with zoning.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.AVCEvent;
import com.braderex.common.coremodel.ComputerSystem;
import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.Fabric;
import com.braderex.common.coremodel.FabricAddress;
import com.braderex.common.coremodel.FCLink;
import com.braderex.common.coremodel.FCLoop;
import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.FCPort;
import com.braderex.common.coremodel.IAVCListener;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.coremodel.MEService;
import com.braderex.common.coremodel.MalformedCoreModelNetworkException;
import com.braderex.common.coremodel.ManagedElement;
import com.braderex.common.coremodel.OSVolume;
import com.braderex.common.coremodel.PhysicalElement;
import com.braderex.common.coremodel.SCSIController;
import com.braderex.common.coremodel.SCSIInterface;
import com.braderex.common.coremodel.StorageVolume;
import com.braderex.common.coremodel.Zone;
import com.braderex.common.coremodel.ZoneLibrary;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.coremodel.ZoneSet;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.sanmgr.data.ZoningInfo;
import com.braderex.common.sanutil.DeviceTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The core model of the server.  Every change (from clients, zoning or discovery) is applied to the
 * server MEService and the resulting CoreModelEvents and AVCEvents, with the service's sequence
 * numbers, are pushed to every client with mirrorManagedElements.
 * <p>
 * The network: one fabric of two switches joined by an inter-switch link, two HBAs, a disk array
 * (one port on each switch) and a tape library, and a discovered zone library with an active zone
 * set "Production" and an inactive "Backup". Besides: a disk shelf on an arbitrated loop at a port of
 * switch2, a hub seen only out of band (that the loop can be mapped to), and a tape library that
 * has gone missing, with its missing connection to switch1. The disk array has LUNs, which the
 * hosts reach through their HBAs (see _luns).
 */
class Network implements ICoreModelListener, IAVCListener, IManagedElementAttributes {
	static final String FABRIC_WWN = "10:00:00:60:69:00:00:01";
	static final int ZONING_CAPABILITIES = ZoningInfo.ZONING | ZoningInfo.DEFAULT_ZONING
		| ZoningInfo.DOMAIN_PORT_MEMBERS | ZoningInfo.FABRIC_ADDRESS_MEMBERS | ZoningInfo.WWN_MEMBERS;

	private final StandInServer _server;
	private final MEService _me = new MEService(true);
	/** Events of the change being applied; null between changes. */
	private List _events;
	private List _avcs;

	Network(StandInServer server) {
		_server = server;
		try {
			_me.updateManagedElements(_build());
		} catch (MalformedCoreModelNetworkException ex) {
			throw new IllegalStateException("Cannot build the network: " + ex);
		}
		_me.addCoreModelListener(this);
		_me.addAVCListener(this, (IKey) null);
	}

	// ---- the network

	private static List _build() {
		List all = new ArrayList();
		Fabric fabric = new Fabric(FABRIC_WWN);
		fabric.setName("Fabric 1");
		fabric.setDefaultZoneEnabled(false);
		all.add(fabric);
		FCNode sw1 = _node(all, FABRIC_WWN, FCNode.FCNodeType.SWITCH, "switch1", DeviceTypes.SWITCH, "127.0.0.11");
		FCNode sw2 = _node(all, "10:00:00:60:69:00:00:02", FCNode.FCNodeType.SWITCH, "switch2", DeviceTypes.SWITCH,
			"127.0.0.12");
		FCPort[] p1 = new FCPort[8];
		FCPort[] p2 = new FCPort[8];
		for (int i = 0; i < 8; i++) {
			p1[i] = _port(all, sw1, fabric, "20:0" + i + ":00:60:69:00:00:01", i, 1);
			p2[i] = _port(all, sw2, fabric, "20:0" + i + ":00:60:69:00:00:02", i, 2);
		}
		FCNode hba1 = _node(all, "20:00:00:e0:8b:00:00:01", FCNode.FCNodeType.HBA, "hostA-hba0", DeviceTypes.HBA, null);
		FCNode hba2 = _node(all, "20:00:00:e0:8b:00:00:02", FCNode.FCNodeType.HBA, "hostB-hba0", DeviceTypes.HBA, null);
		FCNode disk = _node(all, "50:06:01:60:00:00:00:01", FCNode.FCNodeType.STORAGE, "array1", DeviceTypes.STORAGE,
			"127.0.0.21");
		FCNode tape = _node(all, "50:01:10:a0:00:00:00:01", FCNode.FCNodeType.STORAGE, "tape1", DeviceTypes.TAPE, null);
		FCPort hba1p = _port(all, hba1, fabric, "21:00:00:e0:8b:00:00:01", 0, 0);
		FCPort hba2p = _port(all, hba2, fabric, "21:00:00:e0:8b:00:00:02", 0, 0);
		FCPort diskA = _port(all, disk, fabric, "50:06:01:60:00:00:00:11", 0, 0);
		FCPort diskB = _port(all, disk, fabric, "50:06:01:60:00:00:00:12", 1, 0);
		FCPort tapep = _port(all, tape, fabric, "50:01:10:a0:00:00:00:11", 0, 0);
		_link(all, p1[7], p2[7]);
		_link(all, hba1p, p1[0]);
		_link(all, diskA, p1[1]);
		_link(all, hba2p, p2[0]);
		_link(all, diskB, p2[1]);
		_link(all, tapep, p2[2]);

		FCNode shelf = _node(all, "20:00:00:20:37:00:00:01", FCNode.FCNodeType.STORAGE, "disks1", DeviceTypes.STORAGE, null);
		FCLoop loop = new FCLoop("loop-" + p2[3].getPortWWN());
		loop.setName("loop1");
		loop.addPort(_port(all, shelf, fabric, "21:00:00:20:37:00:00:01", 0, 0));
		loop.setAttachedPort(p2[3]);
		p2[3].setConnection(loop);
		all.add(loop);
		_node(all, "10:00:00:c0:dd:00:00:01", FCNode.FCNodeType.HUB, "hub1", DeviceTypes.HUB, "127.0.0.31");
		FCNode gone = _node(all, "50:01:10:a0:00:00:00:02", FCNode.FCNodeType.STORAGE, "tape2", DeviceTypes.TAPE, null);
		gone.setOnline(false);
		FCPort gonep = _port(all, gone, fabric, "50:01:10:a0:00:00:00:12", 0, 0);
		gonep.setOnline(false);
		p1[4].setOnline(false);
		_link(all, gonep, p1[4]);
		((FCLink) all.get(all.size() - 1)).setOnline(false);
		((FCLink) all.get(all.size() - 2)).setOnline(false);

		ZoneLibrary library = new ZoneLibrary(fabric, true);
		fabric.setDiscoveredZoneLibrary(library);
		all.add(library);
		Zone hostADisk = _zone(all, library, "hostA_array1", new FCPort[] { hba1p, diskA });
		Zone hostBDisk = _zone(all, library, "hostB_array1", new FCPort[] { hba2p, diskB });
		Zone hostBTape = _zone(all, library, "hostB_tape1", new FCPort[] { hba2p, tapep });
		_zoneSet(all, library, "Production", new Zone[] { hostADisk, hostBDisk, hostBTape }, true);
		_zoneSet(all, library, "Backup", new Zone[] { hostBTape }, false);
		_luns(all, disk, diskA, diskB, hba1p, hba2p);
		return all;
	}

	/**
	 * The disk array's LUNs: its system, realized by its chassis, holds them, each bound to a port
	 * of the array but one (unbound). As zoned, hostA's HBA reaches two of them through diskA and
	 * hostB's one through diskB, each mounted by the host. A path's timing is its latency at
	 * discovery.
	 */
	private static void _luns(List all, FCNode disk, FCPort diskA, FCPort diskB, FCPort hba1p, FCPort hba2p) {
		ComputerSystem system = new ComputerSystem(disk.getNodeWWN());
		PhysicalElement chassis = new PhysicalElement((String) disk.getAttribute(ATTR_SERIAL_NUMBER));
		chassis.setManufacturer("Stand-in", "STANDIN");
		chassis.setModel((String) disk.getAttribute(ATTR_MODEL), "RAID ARRAY");
		system.addRealizedBy(chassis);
		disk.setContainer(system);
		SCSIController a = new SCSIController(diskA);
		SCSIController b = new SCSIController(diskB);
		SCSIController hostA = new SCSIController(hba1p);
		SCSIController hostB = new SCSIController(hba2p);
		all.add(system);
		all.add(chassis);
		all.add(a);
		all.add(b);
		all.add(hostA);
		all.add(hostB);
		StorageVolume data = _lun(all, system, a, 0, "db_data", "RAID5", 6, 1, 500, 1);
		StorageVolume logs = _lun(all, system, a, 1, "db_logs", "RAID1", 2, 0, 100, 1);
		StorageVolume mail = _lun(all, system, b, 2, "mail", "RAID10", 4, 1, 250, 2);
		_lun(all, system, null, 3, "scratch", "RAID0", 2, 0, 50, 3);
		_path(all, hostA, a, data, 0, "/dev/sdb", new OSVolume("hostA", "/data"), "DBDATA", "Database");
		_path(all, hostA, a, logs, 1, "/dev/sdc", new OSVolume("hostA", "/logs"), "DBLOGS", "Database logs");
		_path(all, hostB, b, mail, 0, "/dev/sdb", new OSVolume("hostB", "/var/mail"), "MAIL", "Mail store");
	}

	/** A normal LUN of the system, bound to the controller's port (unless null); size in GB. */
	private static StorageVolume _lun(List all, ComputerSystem system, SCSIController controller, int lun, String name,
		String raid, int disks, int spares, long gb, int assigned) {
		StorageVolume volume = new StorageVolume("60:06:01:60:00:00:00:01:00:00:00:0" + lun);
		volume.setName(name);
		volume.setLunId(String.valueOf(lun));
		volume.setLunState((byte) 5);
		volume.setRAID(raid, disks, spares, 512);
		volume.setTotalSize(gb * 1024 * 1024 * 1024);
		volume.setAssigned(assigned);
		system.addStorageVolume(volume);
		if (controller != null) {
			controller.addBoundStorage(volume);
		}
		all.add(volume);
		return volume;
	}

	/** The path of a host's HBA to a LUN behind a target port, as host LUN lun, mounted on a volume. */
	private static void _path(List all, SCSIController initiator, SCSIController target, StorageVolume volume, int lun,
		String device, OSVolume osVolume, String volumeLabel, String userLabel) {
		SCSIInterface path = new SCSIInterface(initiator, target, volume, String.valueOf(lun));
		path.setIds(0, 0);
		osVolume.setLabels(volumeLabel, userLabel);
		path.setOSDevice(device, osVolume);
		path.setTiming(PerformanceService.latency(path, System.currentTimeMillis()));
		all.add(path);
		all.add(osVolume);
	}

	private static FCNode _node(List all, String wwn, FCNode.FCNodeType type, String name, int deviceType, String ip) {
		FCNode node = new FCNode(wwn, type);
		node.setName(name);
		node.setLabel(name);
		node.setOnline(true);
		node.setAttribute(ATTR_DEVICE_TYPE, String.valueOf(deviceType));
		node.setAttribute(ATTR_VENDOR, "Stand-in");
		node.setAttribute(ATTR_MODEL, DeviceTypes.getDeviceTypeString(deviceType));
		node.setAttribute(ATTR_SERIAL_NUMBER, wwn.replace(":", "").substring(8));
		node.setAttribute(ATTR_FIRMWARE, "1.0");
		if (ip != null) {
			node.setAttribute(ATTR_IPADDRESS, ip);
		}
		all.add(node);
		return node;
	}

	/** A 2 Gb/s port of the fabric; domain 0 for a device port. */
	private static FCPort _port(List all, FCNode node, Fabric fabric, String wwn, int number, int domain) {
		FCPort port = node.addPort(wwn);
		port.setName("port" + number);
		port.setPortNumber((short) number);
		port.setSpeed(2000, 2000);
		port.setOnline(true);
		if (domain > 0) {
			port.setFabricAddress(new FabricAddress((short) domain, (short) number, (short) 0));
		}
		fabric.addPort(port, true);
		all.add(port);
		return port;
	}

	/** Links two ports; a device port takes the address of its switch port, as its N_Port ID. */
	private static void _link(List all, FCPort a, FCPort b) {
		if (a.getFabricAddress() == null && b.getFabricAddress() != null) {
			a.setFabricAddress(b.getFabricAddress());
		}
		FCLink[] links = FCLink.connect(a, b);
		all.add(links[0]);
		all.add(links[1]);
	}

	private static Zone _zone(List all, ZoneLibrary library, String name, FCPort[] members) {
		Zone zone = (Zone) library.createZone(name);
		for (int i = 0; i < members.length; i++) {
			zone.addMember(new ZoneMember(members[i].getPortWWN()));
		}
		all.add(zone);
		return zone;
	}

	private static void _zoneSet(List all, ZoneLibrary library, String name, Zone[] zones, boolean active) {
		ZoneSet zoneSet = (ZoneSet) library.createZoneSet(name);
		for (int i = 0; i < zones.length; i++) {
			zoneSet.addZone(zones[i]);
			zones[i].setActive(zones[i].isActive() || active);
		}
		zoneSet.setActive(active);
		all.add(zoneSet);
	}

	// ---- reading

	/** A snapshot of the whole model with the current sequence number. */
	synchronized IMEService.IMemento createMemento() {
		return _me.createMemento();
	}

	IMEService getMEService() {
		return _me;
	}

	synchronized ZoningInfo getZoningInfo() {
		ZoningInfo info = new ZoningInfo();
		for (Iterator it = _me.getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (me instanceof Fabric) {
				info.setCapabilities(me.getKey(), ZONING_CAPABILITIES);
			}
		}
		return info;
	}

	// ---- changes

	synchronized void updateManagedElements(Collection elements) throws MalformedCoreModelNetworkException {
		_begin();
		try {
			_me.updateManagedElements(elements);
		} finally {
			_flush();
		}
	}

	synchronized void hibernate(Collection keys) {
		_begin();
		try {
			_me.hibernate(keys);
		} finally {
			_flush();
		}
	}

	synchronized void setAttribute(IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
		throws MEException.InvalidKey, MEException.InvalidAttribute, MEException.InvalidAttributeValue {
		_begin();
		try {
			_me.setAttribute(key, attribute, value, mayBeDynamic);
		} finally {
			_flush();
		}
	}

	/** Takes every element out of the model. */
	synchronized void clear() {
		List keys = new ArrayList();
		for (Iterator it = _me.getManagedElements().iterator(); it.hasNext();) {
			keys.add(((IManagedElement) it.next()).getKey());
		}
		hibernate(keys);
	}

	/** Forgets every element and discovers the network again (as it was built). */
	synchronized void rediscover() {
		List keys = new ArrayList();
		for (Iterator it = _me.getManagedElements().iterator(); it.hasNext();) {
			keys.add(((IManagedElement) it.next()).getKey());
		}
		_begin();
		try {
			_me.hibernate(keys);
			_me.updateManagedElements(_build());
		} catch (MalformedCoreModelNetworkException ex) {
			throw new IllegalStateException("Cannot build the network: " + ex);
		} finally {
			_flush();
		}
	}

	/** Sends every element to the clients again, as changed at the current sequence number. */
	synchronized void resend() {
		_events = new ArrayList();
		_avcs = new ArrayList();
		long sequence = _me.getSequence();
		for (Iterator it = _me.getManagedElements().iterator(); it.hasNext();) {
			ManagedElement me = (ManagedElement) it.next();
			_events.add(new CoreModelEvent(CoreModelEvent.CHANGED, me.getKey(), me, sequence));
		}
		_flush();
	}

	/**
	 * Makes a zone set the active one of the fabric, as the switches would: it is written into the
	 * fabric's discovered zone library (its zones as it carries them, else from the server's model by
	 * key, or from that library by name), under the names the user gave them (labels), made active
	 * with its zones, and every other zone set and zone is made inactive.
	 * @param defaultZone the fabric's new default zone setting, or null to keep it
	 */
	synchronized void activateZoneSet(IFabric fabricIn, IZoneSet zoneSetIn, Boolean defaultZone)
		throws ZoningException {
		Fabric fabric = _fabric(fabricIn);
		if (zoneSetIn == null || zoneSetIn.getZoneSetName() == null) {
			throw new ZoningException("No zone set to activate");
		}
		String setName = _switchName(zoneSetIn, zoneSetIn.getZoneSetName());
		Object zoneKeys = zoneSetIn.getAttribute(ATTR_ZONES);
		if (!(zoneKeys instanceof List) || ((List) zoneKeys).isEmpty()) {
			throw new ZoningException("Zone set " + setName + " has no zones");
		}
		Map carried = new HashMap();
		IZone[] sent = zoneSetIn.getZones();
		for (int i = 0; i < sent.length; i++) {
			carried.put(sent[i].getKey(), sent[i]);
		}
		ZoneLibrary library = fabric.getDiscoveredZoneLibrary();
		List changes = new ArrayList();
		ZoneLibrary newLibrary = library == null ? new ZoneLibrary(fabric, true) : (ZoneLibrary) library.copy();
		if (library == null) {
			Fabric f = (Fabric) fabric.copy();
			f.setDiscoveredZoneLibrary(newLibrary);
			changes.add(f);
		}
		IKey fromLibrary = (IKey) zoneSetIn.getAttribute(ATTR_ZONE_LIBRARY);
		Map active = new LinkedHashMap();
		for (Iterator it = ((List) zoneKeys).iterator(); it.hasNext();) {
			IKey key = (IKey) it.next();
			String name = _zoneName(key, fromLibrary);
			IManagedElement source = (IManagedElement) carried.get(key);
			if (source == null) {
				source = _me.getManagedElement(key);
			}
			if (!(source instanceof Zone) && library != null) {
				source = _zoneNamed(library, name);
			}
			if (!(source instanceof Zone)) {
				throw new ZoningException("Zone " + name + " is not known to the server");
			}
			name = _switchName(source, name);
			ZoneMember[] members = ((Zone) source).getMembers();
			if (members.length == 0) {
				throw new ZoningException("Zone " + name + " has no members");
			}
			Zone zone = new Zone(newLibrary, name);
			for (int i = 0; i < members.length; i++) {
				zone.addMember(members[i]);
			}
			zone.setActive(true);
			newLibrary.addZone(zone);
			active.put(zone.getKey(), zone);
		}
		ZoneSet zoneSet = new ZoneSet(newLibrary, setName);
		for (Iterator it = active.values().iterator(); it.hasNext();) {
			zoneSet.addZone((Zone) it.next());
		}
		zoneSet.setActive(true);
		newLibrary.addZoneSet(zoneSet);
		changes.add(newLibrary);
		changes.addAll(active.values());
		changes.add(zoneSet);
		if (library != null) {
			changes.addAll(_deactivate(library, zoneSet.getKey(), active.keySet()));
		}
		if (defaultZone != null) {
			Fabric f = (Fabric) fabric.copy();
			f.setDefaultZoneEnabled(defaultZone.booleanValue());
			changes.add(f);
		}
		_applyZoning(changes);
	}

	/**
	 * Makes no zone set of the fabric active.
	 * @param defaultZone the fabric's new default zone setting, or null to keep it
	 */
	synchronized void disableZoning(IFabric fabricIn, Boolean defaultZone) throws ZoningException {
		Fabric fabric = _fabric(fabricIn);
		List changes = new ArrayList();
		ZoneLibrary library = fabric.getDiscoveredZoneLibrary();
		if (library != null) {
			changes.addAll(_deactivate(library, null, new ArrayList()));
		}
		if (defaultZone != null) {
			Fabric f = (Fabric) fabric.copy();
			f.setDefaultZoneEnabled(defaultZone.booleanValue());
			changes.add(f);
		}
		_applyZoning(changes);
	}

	/** Copies of the active zone sets and zones of the library, made inactive, except those given. */
	private static List _deactivate(ZoneLibrary library, IKey keepZoneSet, Collection keepZones) {
		List changes = new ArrayList();
		IZoneSet[] sets = library.getZoneSets();
		for (int i = 0; i < sets.length; i++) {
			if (sets[i].isActive() && !sets[i].getKey().equals(keepZoneSet)) {
				ZoneSet copy = (ZoneSet) ((ZoneSet) sets[i]).copy();
				copy.setActive(false);
				changes.add(copy);
			}
		}
		IZone[] zones = library.getZones();
		for (int i = 0; i < zones.length; i++) {
			if (zones[i].isActive() && !keepZones.contains(zones[i].getKey())) {
				Zone copy = (Zone) ((Zone) zones[i]).copy();
				copy.setActive(false);
				changes.add(copy);
			}
		}
		return changes;
	}

	private void _applyZoning(List changes) throws ZoningException {
		try {
			updateManagedElements(changes);
		} catch (MalformedCoreModelNetworkException ex) {
			throw new ZoningException("Cannot apply the zoning change: " + ex.getMessage());
		}
		_server.getSessions().broadcast(new Sessions.Push() {
			public void to(Sessions.Session session) throws Exception {
				session.getListener().discoveryZoningUpdated();
			}
		});
	}

	private Fabric _fabric(IFabric fabric) throws ZoningException {
		IManagedElement held = fabric == null ? null : _me.getManagedElement(fabric.getKey());
		if (!(held instanceof Fabric)) {
			throw new ZoningException("Unknown fabric " + (fabric == null ? null : fabric.getKey()));
		}
		return (Fabric) held;
	}

	/** The name a zone or zone set has on the switches: the label the user gave it, else its name. */
	private static String _switchName(IManagedElement me, String name) {
		return me.isLabelSet() && me.getLabel() != null ? me.getLabel() : name;
	}

	/** The zone name in a zone key: what follows its library's key ("fabric/kind/zone"). */
	private static String _zoneName(IKey zoneKey, IKey libraryKey) {
		String id = zoneKey.getId();
		if (libraryKey != null && id.startsWith(libraryKey.getId() + "/")) {
			return id.substring(libraryKey.getId().length() + 1);
		}
		return id.substring(id.lastIndexOf('/') + 1);
	}

	private static Zone _zoneNamed(ZoneLibrary library, String name) {
		IZone[] zones = library.getZones();
		for (int i = 0; i < zones.length; i++) {
			if (name.equals(zones[i].getZoneName())) {
				return (Zone) zones[i];
			}
		}
		return null;
	}

	// ---- mirroring

	private void _begin() {
		_events = new ArrayList();
		_avcs = new ArrayList();
	}

	/** Pushes the events of the change just applied (copies, so later changes do not alter them). */
	private void _flush() {
		final List events = _events;
		final List avcs = _avcs;
		_events = null;
		_avcs = null;
		if (events == null || events.isEmpty() && avcs.isEmpty()) {
			return;
		}
		final List sent = new ArrayList();
		for (Iterator it = events.iterator(); it.hasNext();) {
			CoreModelEvent e = (CoreModelEvent) it.next();
			IManagedElement me = e.getManagedElement();
			sent.add(new CoreModelEvent(e.getEventType(), e.getKey(),
				me instanceof ManagedElement ? ((ManagedElement) me).copy() : me, e.getSequence()));
		}
		_server.getSessions().broadcast(new Sessions.Push() {
			public void to(Sessions.Session session) throws Exception {
				session.getListener().mirrorManagedElements(sent, avcs);
			}
		});
	}

	public void coreModelChanged(CoreModelEvent event) {
		if (_events != null) {
			_events.add(event);
		}
	}

	public void coreModelChanged(Collection events) {
		if (_events != null) {
			_events.addAll(events);
		}
	}

	public void attributeValueChanged(AVCEvent event) {
		if (_avcs != null) {
			_avcs.add(event);
		}
	}
}
