/*
 * Stand-in for the management server: its reports folder and report generation.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.FCPort;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneLibrary;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.datatype.ReportsTemplate;
import com.braderex.common.event.Event;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.planning.DefaultPlanModel;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.PlanUtil;
import com.braderex.common.reports.ReportNameUtil;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.ReportInfo;
import com.braderex.common.sanutil.DeviceTypes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Reports" folder: reports (HTML text) by file name "name_type_user_time.html" (parts written
 * with ReportNameUtil.formatName), and for a report with images a folder of the same name without
 * ".html" holding them.  Generating a report makes a plain HTML table per template from the
 * network (or, for a plan, from the plan's text); a Performance report comes with its Utilization,
 * CRC Errors, Signal Loss and Sync Loss companions, named as the client derives them and linked
 * from it.  Zoning and Event Log reports are made for the SAN only.
 */
class Reports implements IManagedElementAttributes {
	static final String FOLDER = "Reports";
	static final String INVENTORY = "Device Inventory";
	static final String ZONING = "Zoning";
	static final String EVENT_LOG = "Event Log";
	static final String TOPOLOGY_IMAGE = "topology.jpg";
	private static final String[] COMPANIONS = { ReportsTemplate.UTIL.toString(), ReportsTemplate.CRC.toString(),
		ReportsTemplate.SIGNAL.toString(), ReportsTemplate.SYNC.toString() };

	private final StandInServer _server;
	private final Map _reports = new LinkedHashMap();
	/** Image folder name to a Map of image name to bytes. */
	private final Map _images = new LinkedHashMap();

	Reports(StandInServer server) {
		_server = server;
	}

	List getTemplates(boolean isSAN) {
		List templates = new ArrayList();
		templates.add(ReportsTemplate.PHYSICAL_MAP.toString());
		templates.add(INVENTORY);
		if (isSAN) {
			templates.add(ReportsTemplate.PERFORMANCE.toString());
			templates.add(ZONING);
			templates.add(EVENT_LOG);
		}
		return templates;
	}

	synchronized String get(String name) throws SANMgrException {
		String report = (String) _reports.get(name);
		if (report == null) {
			throw new SANMgrException("No such report: " + name);
		}
		return report;
	}

	void save(String name, String contents) throws SANMgrException {
		if (name == null || name.trim().length() == 0 || contents == null) {
			throw new SANMgrException("A report needs a name and contents");
		}
		synchronized (this) {
			_reports.put(name, contents);
		}
	}

	/** Deletes the reports and their image folders; unknown names are skipped. */
	synchronized void delete(List names) {
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = String.valueOf(it.next());
			_reports.remove(name);
			_images.remove(_folderOf(name));
		}
	}

	/** The entries of the reports folder (or of an image folder): name to Long size, or Boolean for a folder. */
	synchronized HashMap getFilesList(String folder) {
		HashMap files = new HashMap();
		if (FOLDER.equals(folder)) {
			for (Iterator it = _reports.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				files.put(e.getKey(), Long.valueOf(((String) e.getValue()).getBytes(StandardCharsets.UTF_8).length));
			}
			for (Iterator it = _images.keySet().iterator(); it.hasNext();) {
				files.put(it.next(), Boolean.TRUE);
			}
		} else if (_images.containsKey(folder)) {
			for (Iterator it = ((Map) _images.get(folder)).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				files.put(e.getKey(), Long.valueOf(((byte[]) e.getValue()).length));
			}
		}
		return files;
	}

	/** Offers each image of the folder for download. */
	ArrayList getImagesInfo(String folder) {
		Map images;
		synchronized (this) {
			images = _images.containsKey(folder) ? new LinkedHashMap((Map) _images.get(folder)) : new LinkedHashMap();
		}
		ArrayList result = new ArrayList();
		for (Iterator it = images.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			result.add(_server.getTransfers().offer((String) e.getKey(), (byte[]) e.getValue()));
		}
		return result;
	}

	/** Total size of every report and image. */
	synchronized long getTotalSize() {
		long size = 0;
		for (Iterator it = _reports.values().iterator(); it.hasNext();) {
			size += ((String) it.next()).length();
		}
		for (Iterator it = _images.values().iterator(); it.hasNext();) {
			for (Iterator i = ((Map) it.next()).values().iterator(); i.hasNext();) {
				size += ((byte[]) i.next()).length;
			}
		}
		return size;
	}

	// ---- generation

	/** Makes a report per template of the info, pulling the topology image from the client if it has one. */
	void generate(Sessions.Session session, ReportInfo info) throws SANMgrException {
		List templates = info.getTemplates() == null ? new ArrayList() : info.getTemplates();
		List known = getTemplates(info.isSAN());
		for (Iterator it = templates.iterator(); it.hasNext();) {
			Object template = it.next();
			if (!known.contains(template)) {
				throw new SANMgrException("Unknown report template: " + template);
			}
		}
		DefaultPlanModel plan = info.isSAN() ? null : _readPlan(info.getPlanData());
		byte[] image = info.getTopologyImage() == null ? null : Transfers.fetch(session.getListener(), info.getTopologyImage());
		String name = info.getView() != null ? info.getView().getName() : info.isSAN() ? "SAN" : "Plan";
		String user = session.getUser().getID();
		long time = System.currentTimeMillis();
		for (Iterator it = templates.iterator(); it.hasNext();) {
			String template = (String) it.next();
			String fileName = ReportNameUtil.formatName(name) + "_" + ReportNameUtil.formatName(template) + "_"
				+ ReportNameUtil.formatName(user) + "_" + time + ".html";
			String title = template + " report of " + name;
			boolean withImage = image != null && template.equals(ReportsTemplate.PHYSICAL_MAP.toString());
			String html;
			if (plan != null) {
				html = _html(title, template.equals(INVENTORY) ? _planInventory(plan) : _planMap(plan), null);
			} else if (template.equals(INVENTORY)) {
				html = _html(title, _inventory(), null);
			} else if (template.equals(ReportsTemplate.PERFORMANCE.toString())) {
				int at = fileName.indexOf(template);
				StringBuilder links = new StringBuilder("<p>");
				for (int i = 0; i < COMPANIONS.length; i++) {
					String companion = fileName.substring(0, at) + COMPANIONS[i] + fileName.substring(at + template.length());
					save(companion, _html(COMPANIONS[i] + " report of " + name, _performance(COMPANIONS[i]), null));
					links.append("<a href=\"").append(_escape(companion)).append("\">").append(_escape(COMPANIONS[i]))
						.append("</a> ");
				}
				html = _html(title, _performance(template), links.append("</p>\n").toString());
			} else if (template.equals(ZONING)) {
				html = _html(title, _zoning(), null);
			} else if (template.equals(EVENT_LOG)) {
				html = _html(title, _eventLog(), null);
			} else {
				html = _html(title, _physicalMap(), withImage ? "<p><img src=\"" + _escape(_folderOf(fileName) + "/"
					+ TOPOLOGY_IMAGE) + "\" alt=\"topology\"></p>\n" : null);
			}
			synchronized (this) {
				_reports.put(fileName, html);
				if (withImage) {
					Map images = new LinkedHashMap();
					images.put(TOPOLOGY_IMAGE, image);
					_images.put(_folderOf(fileName), images);
				}
			}
		}
	}

	private static String _folderOf(String fileName) {
		return fileName.endsWith(".html") ? fileName.substring(0, fileName.length() - 5) : fileName;
	}

	private static DefaultPlanModel _readPlan(String planData) throws SANMgrException {
		DefaultPlanModel model = new DefaultPlanModel();
		try {
			PlanUtil.loadPlan(new ByteArrayInputStream(planData == null ? new byte[0]
				: planData.getBytes(StandardCharsets.ISO_8859_1)), model, DefaultPlanNode.class);
		} catch (Exception ex) {
			throw new SANMgrException("Cannot read the plan", ex);
		}
		return model;
	}

	/** Rows of a table (the first is the header), with an HTML part above it or null. */
	private static String _html(String title, List rows, String top) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><title>").append(_escape(title)).append("</title></head><body>\n<h1>")
			.append(_escape(title)).append("</h1>\n");
		if (top != null) {
			sb.append(top);
		}
		sb.append("<table border=\"1\">\n");
		for (int r = 0; r < rows.size(); r++) {
			String cell = r == 0 ? "th" : "td";
			sb.append("<tr>");
			String[] row = (String[]) rows.get(r);
			for (int c = 0; c < row.length; c++) {
				sb.append('<').append(cell).append('>').append(_escape(row[c])).append("</").append(cell).append('>');
			}
			sb.append("</tr>\n");
		}
		sb.append("</table>\n</body></html>\n");
		return sb.toString();
	}

	private static String _escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private List _nodes() {
		List nodes = new ArrayList();
		for (Iterator it = _server.getNetwork().getMEService().getFCNodes().iterator(); it.hasNext();) {
			nodes.add(it.next());
		}
		return nodes;
	}

	private static String _text(IManagedElement me, IAttribute attribute) {
		Object v = me.getAttribute(attribute);
		return v == null ? "" : v.toString();
	}

	private static String _label(IManagedElement me) {
		return me == null ? "" : me.getLabel() != null ? me.getLabel() : me.getName() != null ? me.getName() : me.getKey().getId();
	}

	private List _inventory() {
		List rows = new ArrayList();
		rows.add(new String[] { "Device", "Type", "WWN", "Vendor", "Model", "Serial Number", "Firmware", "IP Address",
			"Ports" });
		for (Iterator it = _nodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			rows.add(new String[] { _label(node),
				DeviceTypes.getDeviceTypeString(DeviceTypes.getDeviceTypeFromIntString(_text(node, ATTR_DEVICE_TYPE))),
				node.getNodeWWN(), _text(node, ATTR_VENDOR), _text(node, ATTR_MODEL), _text(node, ATTR_SERIAL_NUMBER),
				_text(node, ATTR_FIRMWARE), _text(node, ATTR_IPADDRESS), String.valueOf(node.getPorts().length) });
		}
		return rows;
	}

	/** Every switch port with what it is connected to. */
	private List _physicalMap() {
		List rows = new ArrayList();
		rows.add(new String[] { "Fabric", "Switch", "Port", "Speed", "Connected Device", "Device Port WWN" });
		for (Iterator it = _nodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			if (node.getElementType() != ElementType.FCSWITCH) {
				continue;
			}
			FCPort[] ports = PerformanceService.ports(node);
			for (int i = 0; i < ports.length; i++) {
				IFabric fabric = ports[i].getFabric();
				IFCPort far = ports[i].getConnection() instanceof IFCLink
					? ((IFCLink) ports[i].getConnection()).getTerminatingPort() : null;
				rows.add(new String[] { _label(fabric), _label(node), String.valueOf(ports[i].getPortNumber()),
					ports[i].getSpeed() + " Mb/s", far == null ? "" : _label(far.getNode()),
					far == null ? "" : far.getPortWWN() });
			}
		}
		return rows;
	}

	/** Every zone of each fabric's discovered zone sets, with its members. */
	private List _zoning() {
		List rows = new ArrayList();
		rows.add(new String[] { "Fabric", "Zone Set", "Active", "Zone", "Members" });
		for (Iterator it = _server.getNetwork().getMEService().getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			IZoneLibrary library = me.getElementType() == ElementType.FCFABRIC
				? ((IFabric) me).getDiscoveredZoneLibrary() : null;
			IZoneSet[] zoneSets = library == null ? new IZoneSet[0] : library.getZoneSets();
			for (int s = 0; s < zoneSets.length; s++) {
				IZone[] zones = zoneSets[s].getZones();
				for (int z = 0; z < zones.length; z++) {
					ZoneMember[] members = zones[z].getMembers();
					StringBuilder text = new StringBuilder();
					for (int m = 0; m < members.length; m++) {
						text.append(m == 0 ? "" : ", ").append(members[m]);
					}
					rows.add(new String[] { _label(me), zoneSets[s].getZoneSetName(), zoneSets[s].isActive() ? "yes" : "no",
						zones[z].getZoneName(), text.toString() });
				}
			}
		}
		return rows;
	}

	/** The server's events, newest first. */
	private List _eventLog() {
		List rows = new ArrayList();
		rows.add(new String[] { "Time", "Severity", "Type", "Event", "Description" });
		List events = _server.getEvents().getEvents(0, Events.MAX_EVENTS);
		for (int i = events.size() - 1; i >= 0; i--) {
			Event event = (Event) events.get(i);
			rows.add(new String[] { new Date(event.getTime()).toString(), String.valueOf(event.getLevel()),
				String.valueOf(event.getType()), event.getName(), event.getDescription() });
		}
		return rows;
	}

	/** Averages over the last hour of every switch port, for one performance template. */
	private List _performance(String template) {
		List rows = new ArrayList();
		String measure = template.equals(ReportsTemplate.UTIL.toString()) ? "Utilization (%)"
			: template.equals(ReportsTemplate.CRC.toString()) ? "CRC Errors"
			: template.equals(ReportsTemplate.SIGNAL.toString()) ? "Signal Losses"
			: template.equals(ReportsTemplate.SYNC.toString()) ? "Sync Losses" : null;
		rows.add(measure == null ? new String[] { "Switch", "Port", "Bandwidth (MB/s)", "Transmit (MB/s)", "Receive (MB/s)" }
			: new String[] { "Switch", "Port", measure });
		for (Iterator it = _nodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			if (node.getElementType() != ElementType.FCSWITCH) {
				continue;
			}
			List samples = _server.getPerformance().samples(node.getKey(), 3600000L);
			FCPort[] ports = PerformanceService.ports(node);
			for (int p = 0; p < ports.length; p++) {
				long max = 0, tx = 0, rx = 0, los = 0, oos = 0, crc = 0;
				int n = 0;
				for (Iterator s = samples.iterator(); s.hasNext();) {
					PerformanceData d = (PerformanceData) s.next();
					if (p < d.getMaxBandwidth().length) {
						max += d.getMaxBandwidth()[p];
						tx += d.getTxThroughput()[p];
						rx += d.getRxThroughput()[p];
						los += d.getLosCount()[p];
						oos += d.getOosCount()[p];
						crc += d.getCrcCount()[p];
						n++;
					}
				}
				String port = String.valueOf(ports[p].getPortNumber());
				if (measure == null) {
					rows.add(new String[] { _label(node), port, _avg(max, n), _avg(tx, n), _avg(rx, n) });
				} else if (template.equals(ReportsTemplate.UTIL.toString())) {
					rows.add(new String[] { _label(node), port, max == 0 ? "0" : String.valueOf((tx + rx) * 50 / max) });
				} else {
					long count = template.equals(ReportsTemplate.CRC.toString()) ? crc
						: template.equals(ReportsTemplate.SIGNAL.toString()) ? los : oos;
					rows.add(new String[] { _label(node), port, String.valueOf(count) });
				}
			}
		}
		return rows;
	}

	private static String _avg(long sum, int n) {
		return n == 0 ? "" : String.valueOf(sum / n);
	}

	private static String _planName(IPlanNode node) {
		String label = node.getPropertyValue("Label");
		return label != null && label.length() > 0 ? label : String.valueOf(node.getPropertyValue("Name"));
	}

	private static List _planInventory(DefaultPlanModel plan) {
		List rows = new ArrayList();
		List names = Arrays.asList(new String[] { "Label", "Name", "DeviceType", "Vendor", "Model", "PortCount" });
		rows.add(new String[] { "Device", "Name", "Type", "Vendor", "Model", "Ports" });
		for (Iterator it = plan.getNodes().iterator(); it.hasNext();) {
			IPlanNode node = (IPlanNode) it.next();
			String[] row = new String[names.size()];
			for (int i = 0; i < row.length; i++) {
				String v = node.getPropertyValue((String) names.get(i));
				row[i] = v == null ? "" : v;
			}
			row[0] = _planName(node);
			row[2] = DeviceTypes.getDeviceTypeString(DeviceTypes.getDeviceTypeFromIntString(row[2]));
			rows.add(row);
		}
		return rows;
	}

	private static List _planMap(DefaultPlanModel plan) {
		List rows = new ArrayList();
		rows.add(new String[] { "Device", "Port", "Connected Device", "Connected Port" });
		for (Iterator it = plan.getNodes().iterator(); it.hasNext();) {
			IPlanNode node = (IPlanNode) it.next();
			Collection ports = node.getPorts();
			for (Iterator p = ports.iterator(); p.hasNext();) {
				IPlanPort port = (IPlanPort) p.next();
				IPlanPort other = port.getEdge() == null ? null : port.getOtherPort();
				rows.add(new String[] { _planName(node), String.valueOf(port.getNumber()),
					other == null ? "" : _planName(other.getNode()), other == null ? "" : String.valueOf(other.getNumber()) });
			}
		}
		return rows;
	}
}
