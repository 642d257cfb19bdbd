/*
 * Stand-in for the management server: its session interface ISanMgr, which checks the client token
 * (and the administrator role for changes) and hands each call to the part that keeps that state.
 */
package com.braderex.standin;

import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.coremodel.MalformedCoreModelNetworkException;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.exception.FileTransferException;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.gui.dialog.coremodel.CoreModelBrowser;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseException;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.sanmgr.HBAAdapterException;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.DiscoveryTimingInfo;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.sanmgr.data.HBAInfo;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanmgr.data.ReportInfo;
import com.braderex.common.sanmgr.data.TrapRecipientInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.sanmgr.data.UserException;
import com.braderex.common.sanmgr.data.ZoningInfo;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.view.ViewDefinition;
import com.braderex.plugsnpeers.plugs.Capability;
import com.braderex.plugsnpeers.plugs.HBA_Connection;

import java.awt.GraphicsEnvironment;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * ISanMgr of the stand-in server.  Discovery, notification and trap settings are kept here; the
 * rest lives in the server's parts.  An unknown token is a SANMgrException; a change by a user
 * without the administrator role is a SANMgrException with a PermissionException in its chain.
 */
class SanMgrService implements ISanMgr {
	/** How long charmDiscovery(0) keeps discovery quiet. */
	static final long DEFAULT_CHARM = 5 * 60 * 1000;

	private final StandInServer _server;
	/** The port of the server's own HBA: the stand-in plays hostA of the network. */
	static final String SERVER_HBA_PORT = "21:00:00:e0:8b:00:00:01";

	/** Polling every 60 seconds, shown in minutes; SNMP timeout 5 seconds. */
	private DiscoveryInfo _discovery = new DiscoveryInfo(new ArrayList(), new ArrayList(),
		new DiscoveryTimingInfo(5, 60, 1), new HBAInfo(new ArrayList()), true, false);
	private EventNotificationInfo _notification = new EventNotificationInfo("", "", false, 15 * 60, 1);
	private TrapRecipientInfo _traps = new TrapRecipientInfo(new ArrayList(), false, 162);
	private long _charmUntil;

	SanMgrService(StandInServer server) {
		_server = server;
	}

	private Sessions.Session _session(long token) throws SANMgrException {
		return _server.getSessions().get(token);
	}

	private Sessions.Session _admin(long token) throws SANMgrException {
		return _server.getSessions().getAdmin(token);
	}

	private void _log(Sessions.Session session, EventType type, String name, String description) {
		_server.getEvents().add(type, name, description, EventLevel.INFORMATIONAL, -1,
			new Object[] { "User", session.getUser().getID(), "IP", session.getClientHost() });
	}

	// ---- views and core model

	/** The core model of the named view: an imported SAN's, or else the live network's. */
	public IMEService.IMemento selectView(long clientToken, String viewName) throws SANMgrException {
		_session(clientToken);
		IMEService.IMemento imported = _server.getExports().getImportedSAN(viewName);
		return imported != null ? imported : _server.getNetwork().createMemento();
	}

	public ViewDefinition getDefaultView(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getViews().getDefaultView();
	}

	public ViewDefinition getView(long clientToken, UID viewID) throws SANMgrException {
		_session(clientToken);
		return _server.getViews().getView(viewID);
	}

	public List getViews(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getViews().getViews();
	}

	public void addView(long clientToken, ViewDefinition view) throws SANMgrException, AlreadyExistsException {
		_admin(clientToken);
		_server.getViews().addView(view);
	}

	public void replaceView(long clientToken, ViewDefinition oldView, ViewDefinition newView)
		throws SANMgrException, AlreadyExistsException {
		_admin(clientToken);
		_server.getViews().replaceView(oldView, newView);
	}

	public void removeView(long clientToken, ViewDefinition view) throws SANMgrException {
		_admin(clientToken);
		_server.getViews().removeView(view);
	}

	public void setAttribute(long clientToken, IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
		throws SANMgrException, MEException.InvalidKey, MEException.InvalidAttribute, MEException.InvalidAttributeValue {
		_admin(clientToken);
		_server.getNetwork().setAttribute(key, attribute, value, mayBeDynamic);
	}

	public void updateManagedElements(long clientToken, Collection managedElements) throws SANMgrException {
		_admin(clientToken);
		try {
			_server.getNetwork().updateManagedElements(managedElements);
		} catch (MalformedCoreModelNetworkException ex) {
			throw new SANMgrException("Cannot update the core model", ex);
		}
	}

	public void hibernate(long clientToken, Collection keys) throws SANMgrException {
		_admin(clientToken);
		_server.getNetwork().hibernate(keys);
	}

	public void hibernate(long clientToken, IKey key) throws SANMgrException {
		hibernate(clientToken, Collections.singletonList(key));
	}

	public void clearModel(long clientToken) throws SANMgrException {
		_admin(clientToken);
		_server.getNetwork().clear();
	}

	/** Opens a core model browser on the server's display. */
	public void showServerDebugGUI(long clientToken) throws SANMgrException {
		_admin(clientToken);
		if (GraphicsEnvironment.isHeadless()) {
			throw new SANMgrException("The server has no display");
		}
		CoreModelBrowser.showCoreModelBrowser("Stand-in server core model", _server.getNetwork().getMEService());
	}

	public UID generateUID(long clientToken) throws SANMgrException {
		_session(clientToken);
		return new UID();
	}

	// ---- events, notification, traps, capabilities

	public List getEvents(long clientToken, long sinceMillis, int max) throws SANMgrException {
		_session(clientToken);
		return max <= 0 ? new ArrayList() : _server.getEvents().getEvents(sinceMillis, max);
	}

	public void logUserActionEvent(long clientToken, String actionName, Object[] parameters) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		List fields = new ArrayList(Arrays.asList(new Object[] { "User", session.getUser().getID(), "IP",
			session.getClientHost() }));
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			fields.add("Parameter " + (i + 1));
			fields.add(parameters[i] == null ? "" : String.valueOf(parameters[i]));
		}
		_server.getEvents().add(EventType.USER_ACTION, actionName, "User " + session.getUser().getID() + ": "
			+ actionName + (parameters == null ? "" : " " + Arrays.asList(parameters)), EventLevel.INFORMATIONAL, -1,
			fields.toArray());
	}

	public synchronized EventNotificationInfo getEventNotificationInfo(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _notification;
	}

	public void setEventNotificationInfo(long clientToken, EventNotificationInfo info) throws SANMgrException {
		_admin(clientToken);
		if (info == null) {
			throw new SANMgrException("No event notification info");
		}
		synchronized (this) {
			_notification = info;
		}
		_server.setProperty("Event Notification Off", Boolean.valueOf(!info.isActive()));
	}

	public boolean isEmailServerRunning(long clientToken, String emailServer) throws SANMgrException {
		_session(clientToken);
		return Mailer.isRunning(emailServer);
	}

	public synchronized TrapRecipientInfo getTrapRecipients(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _traps;
	}

	public void setTrapRecipients(long clientToken, TrapRecipientInfo info) throws SANMgrException {
		_admin(clientToken);
		if (info == null || info.getTrapRecipients() == null) {
			throw new SANMgrException("No trap recipients");
		}
		synchronized (this) {
			_traps = info;
		}
		_server.setProperty("Trap Forwarding Off", Boolean.valueOf(!info.isTrapForwardingEnabled()));
	}

	public Capability[] getActionCapabilities(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getPolicy().getActionCapabilities();
	}

	public Capability[] getEventCapabilities(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getPolicy().getEventCapabilities();
	}

	// ---- discovery and zoning

	public synchronized DiscoveryInfo getDiscoveryInfo(long clientToken) throws SANMgrException {
		_session(clientToken);
		_discovery.setDiscoveryRunning(!Boolean.TRUE.equals(_server.getProperty("Discovery Off")));
		return _discovery;
	}

	/** Stores the settings and tells the clients; with "clear all devices" the network is discovered anew. */
	public void setDiscoveryInfo(long clientToken, DiscoveryInfo info) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		if (info == null) {
			throw new SANMgrException("No discovery info");
		}
		boolean clear = info.isClearAllDevices();
		info.setClearAllDevices(false);
		synchronized (this) {
			_discovery = info;
		}
		if (clear) {
			_log(session, EventType.APP_DEV_COMM, "DevicesCleared", "All devices were cleared and discovered again");
			_server.getNetwork().rediscover();
		}
		final DiscoveryInfo pushed = info;
		_server.getSessions().broadcast(new Sessions.Push() {
			public void to(Sessions.Session s) throws Exception {
				s.getListener().discoveryInfoChanged(pushed);
			}
		});
	}

	public void setDefaultDiscoveryTiming(long clientToken, DiscoveryTimingInfo timing) throws SANMgrException {
		_admin(clientToken);
		if (timing == null) {
			throw new SANMgrException("No discovery timing");
		}
		synchronized (this) {
			DiscoveryInfo d = _discovery;
			_discovery = new DiscoveryInfo(d.getDomainUniverse(), d.getDiscoveryDomains(), timing, d.getHBAInfo(),
				d.isOOBEnabled(), d.isInBandEnabled());
		}
	}

	/** The server's own HBAs (hostA's), active as the stored settings say. */
	public synchronized HBAInfo getHBAInfo(long clientToken) throws SANMgrException {
		_session(clientToken);
		List hbas = new ArrayList();
		hbas.add(new HBA_Connection(0, "Vendor One", "20:00:00:e0:8b:00:00:01", SERVER_HBA_PORT, "hostA-hba0", "1.0",
			_isServerHBAActive()));
		return new HBAInfo(hbas);
	}

	private boolean _isServerHBAActive() {
		for (Iterator it = _discovery.getHBAInfo().getHBABuffers().iterator(); it.hasNext();) {
			HBA_Connection hba = (HBA_Connection) it.next();
			if (hba.isActive() && SERVER_HBA_PORT.equals(hba.getPortWWN())) {
				return true;
			}
		}
		return false;
	}

	/** Keeps discovery quiet for charmMillis (0: DEFAULT_CHARM) from now, or longer if already charmed. */
	public synchronized long charmDiscovery(long clientToken, int charmMillis) throws SANMgrException {
		_session(clientToken);
		long now = System.currentTimeMillis();
		_charmUntil = Math.max(_charmUntil, now + (charmMillis > 0 ? charmMillis : DEFAULT_CHARM));
		return _charmUntil - now;
	}

	/** Discovers every switch again and sends the whole model to the clients. */
	public void refreshDiscovery(long clientToken) throws SANMgrException {
		_session(clientToken);
		if (Boolean.TRUE.equals(_server.getProperty("Discovery Off"))) {
			throw new SANMgrException("Discovery is suspended");
		}
		Integer switches = Integer.valueOf(_server.getNetwork().getMEService()
			.getManagedElementsByElementType(com.braderex.common.coremodel.ElementType.FCSWITCH).size());
		_server.setProperty("DiscoveryEngineSchdSize", switches);
		_server.getNetwork().resend();
		_server.setProperty("DiscoveryEngineSchdDone", switches);
	}

	public void suspendDiscovery(long clientToken) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		_server.setProperty("Discovery Off Time", Long.valueOf(System.currentTimeMillis()));
		_server.setProperty("Discovery Off", Boolean.TRUE);
		_log(session, EventType.APP_DEV_COMM, "DiscoverySuspended", "Discovery was suspended");
	}

	/** In-band discovery needs an active HBA of the server in the settings. */
	public void resumeDiscovery(long clientToken) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		synchronized (this) {
			if (_discovery.isInBandEnabled() && !_isServerHBAActive()) {
				throw new SANMgrException("Cannot resume in-band discovery",
					new HBAAdapterException("No HBA of the server is active"));
			}
		}
		_server.setProperty("Discovery Off", Boolean.FALSE);
		_log(session, EventType.APP_DEV_COMM, "DiscoveryResumed", "Discovery was resumed");
	}

	public ZoningInfo getZoningInfo(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getNetwork().getZoningInfo();
	}

	public void activateZoneSet(long clientToken, IFabric fabric, IZoneSet zoneSet, boolean enableDefaultZone)
		throws SANMgrException, ZoningException {
		_activate(clientToken, fabric, zoneSet, Boolean.valueOf(enableDefaultZone));
	}

	public void activateZoneSet(long clientToken, IFabric fabric, IZoneSet zoneSet)
		throws SANMgrException, ZoningException {
		_activate(clientToken, fabric, zoneSet, null);
	}

	private void _activate(long clientToken, IFabric fabric, IZoneSet zoneSet, Boolean defaultZone)
		throws SANMgrException, ZoningException {
		Sessions.Session session = _admin(clientToken);
		_server.getNetwork().activateZoneSet(fabric, zoneSet, defaultZone);
		_log(session, EventType.APP_DEV_COMM, "ZoneSetActivated", "Zone set "
			+ (zoneSet.isLabelSet() ? zoneSet.getLabel() : zoneSet.getZoneSetName())
			+ " activated on fabric " + fabric.getKey().getId());
	}

	public void disableZoning(long clientToken, IFabric fabric, boolean enableDefaultZone)
		throws SANMgrException, ZoningException {
		_disable(clientToken, fabric, Boolean.valueOf(enableDefaultZone));
	}

	public void disableZoning(long clientToken, IFabric fabric) throws SANMgrException, ZoningException {
		_disable(clientToken, fabric, null);
	}

	private void _disable(long clientToken, IFabric fabric, Boolean defaultZone) throws SANMgrException, ZoningException {
		Sessions.Session session = _admin(clientToken);
		_server.getNetwork().disableZoning(fabric, defaultZone);
		_log(session, EventType.APP_DEV_COMM, "ZoningDisabled", "Zoning disabled on fabric " + fabric.getKey().getId());
	}

	// ---- users, sessions, remote access, administration, licence

	public List getUsers(long clientToken) throws SANMgrException {
		_admin(clientToken);
		return _server.getUsers().getUsers();
	}

	public void addUser(long clientToken, User user) throws SANMgrException {
		_admin(clientToken);
		_server.getUsers().addUser(user);
	}

	/** An administrator may change anyone; other users only themselves, keeping their role. */
	public void changeUser(long clientToken, User user) throws SANMgrException, UserException {
		Sessions.Session session = _session(clientToken);
		if (!session.isAdmin() && (user == null || !user.getID().equals(session.getUser().getID())
			|| user.getRole() != session.getUser().getRole())) {
			_admin(clientToken);
		}
		_server.getUsers().changeUser(user);
	}

	public void removeUser(long clientToken, User user) throws SANMgrException {
		_admin(clientToken);
		_server.getUsers().removeUser(user);
	}

	public void setUserProperty(long clientToken, String name, Object value) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		_server.getUsers().setUserProperty(session.getUser().getID(), name, value);
	}

	public List getActiveSessions(long clientToken) throws SANMgrException {
		_admin(clientToken);
		List result = new ArrayList();
		for (Iterator it = _server.getSessions().list().iterator(); it.hasNext();) {
			result.add(((Sessions.Session) it.next()).toSessionInfo());
		}
		return result;
	}

	/** Ends another session; its client is told with sessionTerminated. */
	public void terminateActiveSession(long clientToken, long victimClientToken) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		Sessions.Session victim = _server.getSessions().find(victimClientToken);
		if (victim == null) {
			throw new SANMgrException("No session for client token " + victimClientToken);
		}
		victim.push(new Sessions.Push() {
			public void to(Sessions.Session s) throws Exception {
				s.getListener().sessionTerminated();
			}
		}, "sessionTerminated");
		_server.getSessions().remove(victimClientToken);
		_log(session, EventType.INTER_APP_COMM, "SessionTerminated", "Session of " + victim.getUser().getID()
			+ " from " + victim.getClientHost() + " was terminated");
	}

	public RemoteAccessInfo getRemoteAccessInfo(long clientToken) throws SANMgrException {
		_admin(clientToken);
		return _server.getLogin().getRemoteAccessInfo();
	}

	public void setRemoteAccessInfo(long clientToken, RemoteAccessInfo info) throws SANMgrException {
		_admin(clientToken);
		if (info == null || info.getAccessControlList() == null) {
			throw new SANMgrException("No remote access info");
		}
		_server.getLogin().setRemoteAccessInfo(info);
	}

	/** Only "Server Name" can be set; the other properties are the server's state. */
	public void setServerProperty(long clientToken, String name, Object value) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		if (!"Server Name".equals(name)) {
			throw new SANMgrException("Server property " + name + " cannot be set");
		}
		if (!(value instanceof String) || ((String) value).trim().length() == 0) {
			throw new SANMgrException("The server name must be a non-empty text");
		}
		_server.setProperty(name, ((String) value).trim());
		_log(session, EventType.USER_ACTION, "ServerRenamed", "The server was renamed " + ((String) value).trim());
	}

	/** Tells the clients, replies, then runs the server's exit action. */
	public void shutdown(long clientToken) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		StandInServer.log("shutdown requested by " + session.getUser().getID());
		_server.getSessions().broadcast(new Sessions.Push() {
			public void to(Sessions.Session s) throws Exception {
				s.getListener().serverShutdown("The server is shutting down");
			}
		});
		_server.exitSoon();
	}

	/** Always refused: the stand-in server takes no licence. */
	public void setLicense(long clientToken, String licenseKey) throws SANMgrException, LicenseException {
		_admin(clientToken);
		throw new LicenseException("The stand-in server takes no licence key");
	}

	/** Always refused: the stand-in server takes no licence. */
	public ILicense getLicenseInfo(long clientToken, String licenseKey) throws SANMgrException, LicenseException {
		_session(clientToken);
		throw new LicenseException("The stand-in server takes no licence key");
	}

	public void enablePersistence(long clientToken, boolean enable) throws SANMgrException {
		_admin(clientToken);
		_server.getPerformance().setPersisting(enable);
	}

	// ---- reports, plans, export and import, file transfer

	public void generateReports(long clientToken, ReportInfo reportInfo) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		if (reportInfo == null) {
			throw new SANMgrException("No report info");
		}
		_server.getReports().generate(session, reportInfo);
	}

	public List getReportsTemplateList(long clientToken, boolean isSAN) throws SANMgrException {
		_session(clientToken);
		return _server.getReports().getTemplates(isSAN);
	}

	public String getReport(long clientToken, String reportName) throws SANMgrException {
		_session(clientToken);
		return _server.getReports().get(reportName);
	}

	/** The client saves a plan's evaluation under the plan's name. */
	public void saveReport(long clientToken, String reportName, String contents) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		_server.getReports().save(Plans.evaluationReportName(reportName, session.getUser().getID()), contents);
	}

	public void deleteReport(long clientToken, List fileNames) throws SANMgrException {
		_admin(clientToken);
		_server.getReports().delete(fileNames == null ? new ArrayList() : fileNames);
	}

	public HashMap getFilesList(long clientToken, String folderName) throws SANMgrException {
		_session(clientToken);
		return _server.getReports().getFilesList(folderName);
	}

	public ArrayList getImagesInfo(long clientToken, String folderName) throws SANMgrException {
		_session(clientToken);
		return _server.getReports().getImagesInfo(folderName);
	}

	public void savePlan(long clientToken, String planName, Object plan) throws SANMgrException {
		_session(clientToken);
		_server.getPlans().save(planName, plan);
	}

	public Object selectPlanView(long clientToken, String planName) throws SANMgrException {
		_session(clientToken);
		return _server.getPlans().get(planName);
	}

	public IPlanVerifierRule[] getPlanningRules(long clientToken) throws SANMgrException {
		_session(clientToken);
		return _server.getPlans().getRules();
	}

	public void savePlanningRulesState(long clientToken, Object rulesState) throws SANMgrException {
		_session(clientToken);
		_server.getPlans().saveRulesState(rulesState);
	}

	public ExportSetupInfo getExportSetupInfo(long clientToken, String text, boolean isSAN) throws SANMgrException {
		_session(clientToken);
		return _server.getExports().getSetupInfo(text, isSAN);
	}

	public List exportToDisk(long clientToken, ExportInfo exportInfo) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		return _server.getExports().exportToDisk(session, exportInfo);
	}

	public int exportToDatabase(long clientToken, ExportInfo exportInfo) throws SANMgrException {
		_session(clientToken);
		return _server.getExports().exportToDatabase(exportInfo);
	}

	public void exportToEmail(long clientToken, ExportInfo exportInfo) throws SANMgrException {
		Sessions.Session session = _session(clientToken);
		EventNotificationInfo notification;
		synchronized (this) {
			notification = _notification;
		}
		_server.getExports().exportToEmail(session, exportInfo, notification);
	}

	public String importSAN(long clientToken, ImportInfo importInfo) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		return _server.getExports().importSAN(session, importInfo);
	}

	public boolean checkDatabaseConnection(long clientToken, ExportInfo exportInfo) throws SANMgrException {
		_session(clientToken);
		return _server.getExports().checkDatabaseConnection(exportInfo);
	}

	public void copyDriver(long clientToken, ExportInfo exportInfo) throws SANMgrException {
		Sessions.Session session = _admin(clientToken);
		_server.getExports().copyDriver(session, exportInfo);
	}

	public FileTransfer.Packet getNextFileTransferPacket(long clientToken, long sessionKey)
		throws SANMgrException, FileTransferException {
		_session(clientToken);
		return _server.getTransfers().nextPacket(sessionKey);
	}

	public void cancelFileTransferSession(long clientToken, long sessionKey)
		throws SANMgrException, FileTransferException {
		_session(clientToken);
		_server.getTransfers().cancel(sessionKey);
	}
}
