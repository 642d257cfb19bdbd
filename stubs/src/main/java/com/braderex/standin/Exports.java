/*
 * Stand-in for the management server: export of the SAN or a plan (to disk, e-mail or a database)
 * and import of an export archive.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.MEService;
import com.braderex.common.event.Event;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.sanmgr.data.export.Manifest;
import com.braderex.common.sanmgr.data.export.PerformanceFileExtension;
import com.braderex.common.util.FileTransfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * An export archive is a ZIP file: "MANIFEST" (version SN3.1, san, plan), "san.ser" (the serialized
 * core model memento), "events.txt", "plan.txt", "devices.txt", "topology.jpg",
 * "reports/&lt;name&gt;" and "performance/&lt;switch GUID&gt;_&lt;port&gt;.&lt;range&gt;" entries.  An
 * imported SAN becomes the server's network, and is kept as a memento under its import key, which
 * selectView takes as a view name; an imported plan is saved as a plan.  Database exports use the JDBC driver jar copied to the
 * server with copyDriver.
 */
class Exports implements IManagedElementAttributes {
	static final String VERSION = "SN" + StandInServer.VERSION;
	/** URL forms tried, with host and port, for the copied JDBC driver. */
	private static final String[] URL_FORMS = { "jdbc:mysql://%s:%s/", "jdbc:postgresql://%s:%s/",
		"jdbc:sqlserver://%s:%s", "jdbc:oracle:thin:@%s:%s", "jdbc:db2://%s:%s/", "jdbc:derby://%s:%s/" };

	private final StandInServer _server;
	private final Map _importedSANs = new LinkedHashMap();
	/** Driver jar name to its bytes. */
	private final Map _drivers = new HashMap();

	Exports(StandInServer server) {
		_server = server;
	}

	synchronized IMEService.IMemento getImportedSAN(String key) {
		return (IMEService.IMemento) _importedSANs.get(key);
	}

	ExportSetupInfo getSetupInfo(String text, boolean isSAN) throws SANMgrException {
		long reports = _server.getReports().getTotalSize();
		long san = isSAN ? _compressedSize(_sanBytes()) + _compressedSize(_eventsText().getBytes(StandardCharsets.UTF_8))
			: _compressedSize((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		return new ExportSetupInfo(reports, san, isSAN ? _server.getPerformance().getPerformanceMap() : new HashMap());
	}

	List exportToDisk(Sessions.Session session, ExportInfo info) throws SANMgrException {
		List result = new ArrayList();
		result.add(_server.getTransfers().offer(_archiveName(info), _archive(session, info)));
		return result;
	}

	/** Mails the archive to the recipients through the notification's mail server. */
	void exportToEmail(Sessions.Session session, ExportInfo info, EventNotificationInfo notification)
		throws SANMgrException {
		if (info == null || info.getRecipients() == null || info.getRecipients().isEmpty()) {
			throw new SANMgrException("No recipients");
		}
		byte[] archive = _archive(session, info);
		String from = info.getFrom() != null && info.getFrom().length() > 0 ? info.getFrom()
			: notification.getReplyEmailAddress();
		try {
			Mailer.send(notification.getEmailServer(), from, info.getRecipients(), info.getSubject(), info.getMessage(),
				_archiveName(info), archive);
		} catch (IOException ex) {
			throw new SANMgrException("Failed to mail the export", ex);
		}
	}

	String importSAN(Sessions.Session session, ImportInfo info) throws SANMgrException {
		if (info == null || info.getArchive() == null) {
			throw new SANMgrException("No archive to import");
		}
		byte[] archive = Transfers.fetch(session.getListener(), info.getArchive());
		Manifest manifest;
		File file = null;
		try {
			file = File.createTempFile("standin-import", ".zip");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(archive);
			}
			manifest = new Manifest(file);
		} catch (Exception ex) {
			throw new SANMgrException("Not an export archive: " + info.getArchive().getOriginalName(), ex);
		} finally {
			if (file != null) {
				file.delete();
			}
		}
		if (!manifest.isValid() || !StandInServer.VERSION.equals(manifest.getVersionNumber())) {
			throw new SANMgrException("Cannot import an archive of version " + manifest.getVersion());
		}
		Map entries = _entries(archive);
		String name = info.getArchive().getOriginalName();
		name = name.toLowerCase().endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
		if (manifest.isSAN()) {
			byte[] san = (byte[]) entries.get("san.ser");
			if (san == null) {
				throw new SANMgrException("The archive holds no SAN");
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(san))) {
				String key = ImportInfo.createImportKey(true, name);
				IMEService.IMemento memento = (IMEService.IMemento) in.readObject();
				MEService imported = new MEService(false);
				imported.refresh(memento);
				_server.getNetwork().clear();
				_server.getNetwork().updateManagedElements(imported.getManagedElements());
				synchronized (this) {
					_importedSANs.put(key, memento);
				}
				return key;
			} catch (Exception ex) {
				throw new SANMgrException("Cannot read the SAN of the archive", ex);
			}
		}
		byte[] plan = (byte[]) entries.get("plan.txt");
		if (plan == null) {
			throw new SANMgrException("The archive holds no plan");
		}
		_server.getPlans().save(name, new String(plan, StandardCharsets.ISO_8859_1));
		return ImportInfo.createImportKey(false, name);
	}

	/** Keeps an uploaded JDBC driver jar under its name. */
	void copyDriver(Sessions.Session session, ExportInfo info) throws SANMgrException {
		FileTransfer.SessionMetadata driver = info == null ? null : info.getDatabaseDriverFileTransferData();
		if (driver == null) {
			throw new SANMgrException("No driver to copy");
		}
		byte[] jar = Transfers.fetch(session.getListener(), driver);
		synchronized (this) {
			_drivers.put(driver.getOriginalName(), jar);
		}
	}

	boolean checkDatabaseConnection(ExportInfo info) throws SANMgrException {
		try (Connection connection = _connect(info)) {
			return connection.isValid(5);
		} catch (SQLException ex) {
			// Only the message: the driver's exception classes are not the client's.
			throw new SANMgrException("Cannot reach the database: " + ex.getMessage());
		}
	}

	/** Writes the devices of the network into table SAN_DEVICES; 1 on success. */
	int exportToDatabase(ExportInfo info) throws SANMgrException {
		try (Connection connection = _connect(info)) {
			try (Statement create = connection.createStatement()) {
				create.executeUpdate("CREATE TABLE SAN_DEVICES (WWN VARCHAR(64), NAME VARCHAR(128), TYPE VARCHAR(32),"
					+ " VENDOR VARCHAR(64), MODEL VARCHAR(64), IP VARCHAR(64), EXPORTED BIGINT)");
			} catch (SQLException ex) {
				// The table exists already.
			}
			long now = System.currentTimeMillis();
			try (PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO SAN_DEVICES (WWN, NAME, TYPE, VENDOR, MODEL, IP, EXPORTED) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
				for (Iterator it = _server.getNetwork().getMEService().getFCNodes().iterator(); it.hasNext();) {
					IFCNode node = (IFCNode) it.next();
					insert.setString(1, node.getNodeWWN());
					insert.setString(2, node.getName());
					insert.setString(3, String.valueOf(node.getAttribute(ATTR_DEVICE_TYPE)));
					insert.setString(4, (String) node.getAttribute(ATTR_VENDOR));
					insert.setString(5, (String) node.getAttribute(ATTR_MODEL));
					insert.setString(6, (String) node.getAttribute(ATTR_IPADDRESS));
					insert.setLong(7, now);
					insert.executeUpdate();
				}
			}
			return 1;
		} catch (SQLException ex) {
			throw new SANMgrException("Failed to export to the database: " + ex.getMessage());
		}
	}

	// ---- internals

	private Connection _connect(ExportInfo info) throws SANMgrException, SQLException {
		byte[] jar;
		synchronized (this) {
			jar = info == null ? null : (byte[]) _drivers.get(info.getDriver());
		}
		if (jar == null) {
			throw new SANMgrException("The driver " + (info == null ? null : info.getDriver()) + " was not copied to the server");
		}
		ClassLoader loader;
		try {
			File file = File.createTempFile("standin-driver", ".jar");
			file.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(jar);
			}
			loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		} catch (IOException ex) {
			throw new SANMgrException("Cannot load the driver " + info.getDriver(), ex);
		}
		Properties properties = new Properties();
		properties.setProperty("user", info.getUserName() == null ? "" : info.getUserName());
		properties.setProperty("password", info.getPassWord() == null ? "" : info.getPassWord());
		SQLException failure = null;
		for (Iterator it = ServiceLoader.load(Driver.class, loader).iterator(); it.hasNext();) {
			Driver driver = (Driver) it.next();
			for (int i = 0; i < URL_FORMS.length; i++) {
				String url = String.format(URL_FORMS[i], info.getHost(), info.getPort());
				if (driver.acceptsURL(url)) {
					try {
						Connection connection = driver.connect(url, properties);
						if (connection != null) {
							return connection;
						}
					} catch (SQLException ex) {
						failure = ex;
					}
				}
			}
		}
		throw failure != null ? failure : new SQLException("No driver in " + info.getDriver() + " takes "
			+ info.getHost() + ":" + info.getPort());
	}

	private static String _archiveName(ExportInfo info) {
		String name = info == null ? null : info.getArchiveName();
		return name != null && name.length() > 0 ? name : "export_" + System.currentTimeMillis() + ".zip";
	}

	private byte[] _sanBytes() throws SANMgrException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(_server.getNetwork().createMemento());
		} catch (IOException ex) {
			throw new SANMgrException("Cannot write the SAN", ex);
		}
		return bytes.toByteArray();
	}

	private String _eventsText() {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = _server.getEvents().getEvents(0, Events.MAX_EVENTS).iterator(); it.hasNext();) {
			Event event = (Event) it.next();
			sb.append(new java.util.Date(event.getTime())).append('\t').append(event).append('\n');
		}
		return sb.toString();
	}

	private static long _compressedSize(byte[] data) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("x"));
			zip.write(data);
			zip.closeEntry();
		} catch (IOException ex) {
			return data.length;
		}
		return bytes.size();
	}

	/** The export archive of the info. */
	private byte[] _archive(Sessions.Session session, ExportInfo info) throws SANMgrException {
		if (info == null) {
			throw new SANMgrException("No export info");
		}
		boolean san = info.isSAN() && info.isIncludeSAN();
		boolean plan = !info.isSAN() && info.getPlanData() != null;
		if (!san && !plan && info.getDeviceList() == null && info.getTopologyImage() == null
			&& (info.getReports() == null || info.getReports().length == 0)
			&& (info.getSwitchMap() == null || info.getSwitchMap().isEmpty())) {
			throw new SANMgrException("Nothing to export");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			_put(zip, Manifest.ENTRY_NAME, ("version=" + VERSION + "\nsan=" + san + "\nplan=" + plan + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
			if (san) {
				_put(zip, "san.ser", _sanBytes());
				_put(zip, "events.txt", _eventsText().getBytes(StandardCharsets.UTF_8));
			}
			if (plan) {
				_put(zip, "plan.txt", info.getPlanData().getBytes(StandardCharsets.ISO_8859_1));
			}
			if (info.getDeviceList() != null) {
				_put(zip, "devices.txt", info.getDeviceList().getBytes(StandardCharsets.UTF_8));
			}
			if (info.getTopologyImage() != null) {
				_put(zip, "topology.jpg", Transfers.fetch(session.getListener(), info.getTopologyImage()));
			}
			String[] reports = info.getReports() == null ? new String[0] : info.getReports();
			for (int i = 0; i < reports.length; i++) {
				_put(zip, "reports/" + reports[i], _server.getReports().get(reports[i]).getBytes(StandardCharsets.UTF_8));
			}
			_putPerformance(zip, info.getSwitchMap());
		} catch (IOException ex) {
			throw new SANMgrException("Cannot write the export archive", ex);
		}
		return bytes.toByteArray();
	}

	/** @param switchMap switch GUID to a Collection of range extensions (null for none) */
	private void _putPerformance(ZipOutputStream zip, Map switchMap) throws IOException, SANMgrException {
		if (switchMap == null) {
			return;
		}
		PerformanceFileExtension[] extensions = PerformanceFileExtension.values();
		for (Iterator it = _server.getNetwork().getMEService().getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			Object selected = switchMap.get(node.getNodeWWN());
			if (!(selected instanceof Collection)) {
				continue;
			}
			for (int range = 0; range < extensions.length; range++) {
				if (!((Collection) selected).contains(extensions[range].toString())) {
					continue;
				}
				for (int port = 0; port < node.getPorts().length; port++) {
					String[] samples = _server.getPerformance().persisted(node.getKey(), port,
						range + 1);
					_put(zip, "performance/" + node.getNodeWWN().replace(":", "") + "_" + port + "." + extensions[range],
						(String.join("\n", samples) + "\n").getBytes(StandardCharsets.US_ASCII));
				}
			}
		}
	}

	private static void _put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static Map _entries(byte[] archive) throws SANMgrException {
		Map entries = new HashMap();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.put(entry.getName(), zip.readAllBytes());
			}
		} catch (IOException ex) {
			throw new SANMgrException("Cannot read the archive", ex);
		}
		return entries;
	}
}
