/*
 * Stand-in for the management server: real-time and persisted switch performance, and the
 * real-time latency of the LUNs the HBAs reach.  With no switches or hosts to poll, it computes
 * each sample from the network's ports (their speed, whether they are connected and to what), the
 * LUNs' RAID types and the time of day.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.FCPort;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.ISCSIController;
import com.braderex.common.coremodel.ISCSIInterface;
import com.braderex.common.coremodel.IStorageVolume;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.performance.IPerformanceThresholds;
import com.braderex.common.performance.InBandPerformanceData;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.PerformanceThresholds;
import com.braderex.common.performance.PersistedData;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.export.PerformanceFileExtension;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.SwitchSelectorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * IPerformance of the stand-in server.  Every REALTIME_PERIOD each switch's sample, and each HBA's
 * in-band sample of its LUNs, is set as its ATTR_PERFORMANCE, which the network mirrors to the
 * clients; every SAMPLE_PERIOD, while persistence is on, one sample of each switch is stored (at
 * most a week of them).  Rates are in KB/s; latencies in microseconds.  A
 * persisted sample of a port is the text PersistedData reads: maximum bandwidth, transmit, receive,
 * loss of signal, loss of sync and CRC.
 */
class PerformanceService implements IPerformance, IManagedElementAttributes {
	static final long REALTIME_PERIOD = 5 * 1000;
	static final long SAMPLE_PERIOD = 60 * 1000;
	static final int MAX_SAMPLES = 7 * 24 * 60;
	/** Time ranges 1..6 (hour, day, week, month, year, all) in ms. */
	private static final long[] RANGES = { 3600000L, 86400000L, 7 * 86400000L, 31 * 86400000L, 366 * 86400000L,
		Long.MAX_VALUE };
	/** At most this many samples per persisted range; longer ranges are thinned. */
	private static final int MAX_POINTS = 500;

	private final StandInServer _server;
	/** Switch key to LinkedList of PerformanceData, oldest first. */
	private final Map _samples = new HashMap();
	private final Map _thresholds = new HashMap();
	private long _lastStored;

	PerformanceService(StandInServer server) {
		_server = server;
	}

	// ---- sampling

	boolean isPersisting() {
		return !Boolean.TRUE.equals(_server.getProperty("PerformancePersistencePaused"));
	}

	void setPersisting(boolean persisting) {
		_server.setProperty("PerformancePersistencePaused", Boolean.valueOf(!persisting));
	}

	/**
	 * Sends the clients a sample of every switch and, once a SAMPLE_PERIOD unless persistence is
	 * paused, stores it; and a sample of every HBA that reaches LUNs.
	 */
	void sample() {
		long now = System.currentTimeMillis();
		boolean store = isPersisting() && now - _lastStored > SAMPLE_PERIOD - REALTIME_PERIOD / 2;
		List switches = _server.getNetwork().getMEService().getManagedElementsByElementType(ElementType.FCSWITCH);
		synchronized (_samples) {
			if (store) {
				_lastStored = now;
			}
			for (Iterator it = switches.iterator(); it.hasNext();) {
				IFCNode node = (IFCNode) it.next();
				PerformanceData data = compute(node, now);
				try {
					_server.getNetwork().setAttribute(node.getKey(), ATTR_PERFORMANCE, data, true);
				} catch (MEException ex) {
					StandInServer.log("cannot send the performance of " + node.getName() + ": " + ex);
				}
				if (!store) {
					continue;
				}
				LinkedList list = (LinkedList) _samples.get(node.getKey());
				if (list == null) {
					list = new LinkedList();
					_samples.put(node.getKey(), list);
				}
				list.add(data);
				if (list.size() > MAX_SAMPLES) {
					list.removeFirst();
				}
			}
		}
		List hbas = _server.getNetwork().getMEService().getManagedElementsByElementType(ElementType.FCHBA);
		for (Iterator it = hbas.iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			InBandPerformanceData data = computeInBand(node, now);
			try {
				if (data != null) {
					_server.getNetwork().setAttribute(node.getKey(), ATTR_PERFORMANCE, data, true);
				}
			} catch (MEException ex) {
				StandInServer.log("cannot send the LUN latency of " + node.getName() + ": " + ex);
			}
		}
	}

	/**
	 * A sample of the LUNs an HBA reaches, at a time: row n is the LUN the host numbers n, with its
	 * latency in column 0 (0 for a number it does not use); null when it reaches none.
	 */
	static InBandPerformanceData computeInBand(IFCNode hba, long time) {
		List paths = new ArrayList();
		IFCPort[] ports = hba.getPorts();
		for (int i = 0; i < ports.length; i++) {
			ISCSIController controller = ports[i].getSCSIController();
			if (controller != null) {
				paths.addAll(Arrays.asList(controller.getAccessedStorage()));
			}
		}
		int rows = 0;
		for (Iterator it = paths.iterator(); it.hasNext();) {
			rows = Math.max(rows, Integer.parseInt(((ISCSIInterface) it.next()).getLunId()) + 1);
		}
		if (rows == 0) {
			return null;
		}
		int[][] data = new int[rows][1];
		for (Iterator it = paths.iterator(); it.hasNext();) {
			ISCSIInterface path = (ISCSIInterface) it.next();
			data[Integer.parseInt(path.getLunId())][0] = latency(path, time);
		}
		return new InBandPerformanceData(time, data);
	}

	/**
	 * The latency of a host's path to a LUN at a time, in microseconds: the LUN's service time by
	 * its RAID type (parity RAID slowest, striping fastest), stretched as a queue would
	 * (1 / (1 - load)) by the load of the storage port's link in its switch's sample.
	 */
	static int latency(ISCSIInterface path, long time) {
		IStorageVolume volume = path.getStorageVolume();
		String raid = volume != null && volume.isRAIDTypeSet() ? volume.getRAIDType() : "";
		double service = raid.endsWith("5") ? 2400 : raid.endsWith("1") || raid.endsWith("10") ? 1200 : 800;
		ISCSIController target = path.getTargetController();
		IFCPort port = target == null ? null : target.getFCPort();
		IManagedElement far = port != null && port.getConnection() instanceof IFCLink
			? ((IFCLink) port.getConnection()).getTerminatingPort() : null;
		IFCNode node = far instanceof IFCPort ? ((IFCPort) far).getNode() : null;
		double load = 0;
		if (node != null && node.getElementType() == ElementType.FCSWITCH) {
			FCPort[] switchPorts = ports(node);
			PerformanceData sample = compute(node, time);
			for (int i = 0; i < switchPorts.length; i++) {
				if (switchPorts[i].equals(far) && sample.getMaxBandwidth()[i] > 0) {
					load = (sample.getTxThroughput()[i] + sample.getRxThroughput()[i]) / (2.0 * sample.getMaxBandwidth()[i]);
				}
			}
		}
		return (int) (service / (1 - Math.min(load, 0.9)));
	}

	/** The switch's ports in port number order. */
	static FCPort[] ports(IFCNode node) {
		IFCPort[] found = node.getPorts();
		FCPort[] ports = new FCPort[found.length];
		System.arraycopy(found, 0, ports, 0, found.length);
		Arrays.sort(ports, new Comparator() {
			public int compare(Object a, Object b) {
				return ((FCPort) a).getPortNumber() - ((FCPort) b).getPortNumber();
			}
		});
		return ports;
	}

	/**
	 * A sample of a switch at a time: a port's bandwidth is its speed in KB/s; a connected port
	 * carries traffic by what is on the other end (host and disk ports most, tape less, inter-switch
	 * links the sum of their switch's device traffic share), rising and falling over the day.
	 */
	static PerformanceData compute(IFCNode node, long time) {
		FCPort[] ports = ports(node);
		int n = ports.length;
		int[] max = new int[n];
		int[] tx = new int[n];
		int[] rx = new int[n];
		int[] los = new int[n];
		int[] oos = new int[n];
		int[] crc = new int[n];
		double day = 0.5 + 0.4 * Math.sin(2 * Math.PI * (time % 86400000L) / 86400000.0);
		for (int i = 0; i < n; i++) {
			max[i] = (int) (ports[i].getMaxSpeed() * 100);
			IManagedElement far = ports[i].getConnection() instanceof IFCLink
				? ((IFCLink) ports[i].getConnection()).getTerminatingPort() : null;
			IFCNode farNode = far instanceof IFCPort ? ((IFCPort) far).getNode() : null;
			if (farNode == null || !ports[i].isOnline()) {
				los[i] = farNode == null && ports[i].getFullyConnectedOldEndPoint() != null ? 1 : 0;
				continue;
			}
			double share = farNode.getElementType() == ElementType.FCSWITCH ? 0.6
				: farNode.getElementType() == ElementType.FCHBA ? 0.45 : 0.35;
			if (String.valueOf(DeviceTypes.TAPE).equals(String.valueOf(farNode.getAttribute(ATTR_DEVICE_TYPE)))) {
				share = 0.15;
			}
			double wobble = 1 + 0.1 * Math.sin(time / 600000.0 + ports[i].getPortNumber());
			tx[i] = (int) (max[i] * share * day * wobble);
			rx[i] = (int) (tx[i] * (farNode.getElementType() == ElementType.FCHBA ? 0.7 : 1.3));
			rx[i] = Math.min(rx[i], max[i]);
		}
		return new PerformanceData(time, max, tx, rx, los, oos, crc);
	}

	/** The stored samples of a node within the last ms, oldest first. */
	List samples(IKey nodeKey, long ms) {
		long since = ms == Long.MAX_VALUE ? Long.MIN_VALUE : System.currentTimeMillis() - ms;
		List result = new ArrayList();
		synchronized (_samples) {
			LinkedList list = (LinkedList) _samples.get(nodeKey);
			if (list != null) {
				for (Iterator it = list.iterator(); it.hasNext();) {
					PerformanceData data = (PerformanceData) it.next();
					if (data.getTimestamp() >= since) {
						result.add(data);
					}
				}
			}
		}
		return result;
	}

	/** Switch GUID to SwitchSelectorUtil.SwitchDevice with a performance file per time range. */
	HashMap getPerformanceMap() {
		HashMap map = new HashMap();
		List switches = _server.getNetwork().getMEService().getManagedElementsByElementType(ElementType.FCSWITCH);
		PerformanceFileExtension[] extensions = PerformanceFileExtension.values();
		for (Iterator it = switches.iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			SwitchSelectorUtil.SwitchDevice device = new SwitchSelectorUtil.SwitchDevice(node.getNodeWWN(), node.getName(),
				node.getLabel(), (String) node.getAttribute(ATTR_IPADDRESS));
			for (int i = 0; i < extensions.length; i++) {
				long size = 0;
				for (int port = 0; port < node.getPorts().length; port++) {
					size += persisted(node.getKey(), port, i + 1).length * 40L;
				}
				device.addPerformanceFile(new SwitchSelectorUtil.PerformanceFile(extensions[i].toString(), size));
			}
			map.put(node.getNodeWWN(), device);
		}
		return map;
	}

	/** The persisted samples of a port over a time range (1..6), as PersistedData text. */
	String[] persisted(IKey nodeKey, int portIndex, int timeRange) {
		if (timeRange < 1 || timeRange > RANGES.length) {
			return new String[0];
		}
		List samples = samples(nodeKey, RANGES[timeRange - 1]);
		int step = Math.max(1, (samples.size() + MAX_POINTS - 1) / MAX_POINTS);
		List result = new ArrayList();
		for (int i = 0; i < samples.size(); i += step) {
			PerformanceData d = (PerformanceData) samples.get(i);
			if (portIndex < 0 || portIndex >= d.getMaxBandwidth().length) {
				break;
			}
			int[] values = { d.getMaxBandwidth()[portIndex], d.getTxThroughput()[portIndex], d.getRxThroughput()[portIndex],
				d.getLosCount()[portIndex], d.getOosCount()[portIndex], d.getCrcCount()[portIndex] };
			result.add(PersistedData.format(d.getTimestamp(), values, null));
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	// ---- IPerformance

	public PerformanceData[] getHourlyPersistedPerformanceData(long clientToken, IKey nodeKey) throws SANMgrException {
		_server.getSessions().get(clientToken);
		List samples = samples(nodeKey, RANGES[0]);
		return samples.isEmpty() ? null : (PerformanceData[]) samples.toArray(new PerformanceData[samples.size()]);
	}

	public String[] getPersistedPerformanceData(long clientToken, IKey nodeKey, int portIndex, int timeRange)
		throws SANMgrException {
		_server.getSessions().get(clientToken);
		return persisted(nodeKey, portIndex, timeRange);
	}

	/** The thresholds set for the node; a switch without any has all of them inactive. */
	public IPerformanceThresholds getPersistedThresholdData(long clientToken, IKey nodeKey) throws SANMgrException {
		_server.getSessions().get(clientToken);
		synchronized (_thresholds) {
			if (_thresholds.containsKey(nodeKey)) {
				return (IPerformanceThresholds) _thresholds.get(nodeKey);
			}
		}
		IManagedElement node = _server.getNetwork().getMEService().getManagedElement(nodeKey);
		return node != null && node.getElementType() == ElementType.FCSWITCH
			? new PerformanceThresholds(((IFCNode) node).getPorts().length) : null;
	}

	public void setPersistedThresholdData(long clientToken, IKey nodeKey, PerformanceThresholds thresholds)
		throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		synchronized (_thresholds) {
			if (thresholds == null) {
				_thresholds.remove(nodeKey);
			} else {
				_thresholds.put(nodeKey, thresholds);
			}
		}
	}
}
