/*
 * Declares the remote calls a logged-in client makes on the server, grouped into views and the
 * core model, events and notification, discovery and zoning, users and administration, and
 * reports, plans, export and file transfer. Being an RMI Remote interface, each method declares
 * RemoteException. Arguments and results cross the network by serialization or as remote
 * references. Several results are raw List or HashMap types whose element types are stated only in
 * comments, so the compiler does not check them and a wrong cast fails only at run time in the
 * caller.
 */
package com.braderex.common.sanmgr;

import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.exception.FileNotWritableException;
import com.braderex.common.exception.FileTransferException;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseException;
import com.braderex.common.planning.IPlanVerifierRule;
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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The server's management interface for a logged-in session.  Every method takes the client
 * token from the session's BasicLoginInfo first.  A refusal for the session's role is a
 * SANMgrException whose chain holds a PermissionException.
 */
public interface ISanMgr extends Remote {

	// ---- views and core model

	/** Selects the named view and returns a snapshot of its core model; never null. */
	IMEService.IMemento selectView(long clientToken, String viewName) throws RemoteException, SANMgrException;

	/**
	 * Returns a definition only; the core model snapshot for a view comes from selectView, which
	 * takes a view name rather than a UID.
	 */
	ViewDefinition getDefaultView(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * Looks a view up by the same UID type that generateUID returns.
	 */
	ViewDefinition getView(long clientToken, UID viewID) throws RemoteException, SANMgrException;

	/** A List of ViewDefinition. */
	List getViews(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * Besides SANMgrException, declares AlreadyExistsException, which callers must catch or pass
	 * on separately.
	 */
	void addView(long clientToken, ViewDefinition view)
		throws RemoteException, SANMgrException, AlreadyExistsException;

	/**
	 * Takes both the old and the new definition, and like addView declares AlreadyExistsException.
	 */
	void replaceView(long clientToken, ViewDefinition oldView, ViewDefinition newView)
		throws RemoteException, SANMgrException, AlreadyExistsException;

	/**
	 * Takes the whole ViewDefinition, where getView takes a UID.
	 */
	void removeView(long clientToken, ViewDefinition view) throws RemoteException, SANMgrException;

	/**
	 * Besides SANMgrException, declares three MEException subtypes that the caller must handle;
	 * mayBeDynamic is passed to the server alongside the value.
	 */
	void setAttribute(long clientToken, IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
		throws RemoteException, SANMgrException, MEException.InvalidKey, MEException.InvalidAttribute,
		MEException.InvalidAttributeValue;

	/** A Collection of IManagedElement. */
	void updateManagedElements(long clientToken, Collection managedElements) throws RemoteException, SANMgrException;

	/** A Collection of IKey. */
	void hibernate(long clientToken, Collection keys) throws RemoteException, SANMgrException;

	/**
	 * Single-key form of the Collection overload above; Java picks the overload at compile time
	 * from the declared argument type.
	 */
	void hibernate(long clientToken, IKey key) throws RemoteException, SANMgrException;

	void clearModel(long clientToken) throws RemoteException, SANMgrException;

	void showServerDebugGUI(long clientToken) throws RemoteException, SANMgrException;

	UID generateUID(long clientToken) throws RemoteException, SANMgrException;

	// ---- events, notification, traps, capabilities

	/** At most max events logged since the given time, as a List of Event; never null. */
	List getEvents(long clientToken, long sinceMillis, int max) throws RemoteException, SANMgrException;

	/**
	 * parameters is an Object array, so each element must be serializable for RMI to send the
	 * call.
	 */
	void logUserActionEvent(long clientToken, String actionName, Object[] parameters)
		throws RemoteException, SANMgrException;

	EventNotificationInfo getEventNotificationInfo(long clientToken) throws RemoteException, SANMgrException;

	void setEventNotificationInfo(long clientToken, EventNotificationInfo info) throws RemoteException, SANMgrException;

	/**
	 * The mail server name is an argument, so a name can be tested before it is stored with
	 * setEventNotificationInfo.
	 */
	boolean isEmailServerRunning(long clientToken, String emailServer) throws RemoteException, SANMgrException;

	TrapRecipientInfo getTrapRecipients(long clientToken) throws RemoteException, SANMgrException;

	void setTrapRecipients(long clientToken, TrapRecipientInfo info) throws RemoteException, SANMgrException;

	/**
	 * Actions and events have separate capability calls that return Capability arrays.
	 */
	Capability[] getActionCapabilities(long clientToken) throws RemoteException, SANMgrException;

	Capability[] getEventCapabilities(long clientToken) throws RemoteException, SANMgrException;

	// ---- discovery and zoning

	DiscoveryInfo getDiscoveryInfo(long clientToken) throws RemoteException, SANMgrException;

	void setDiscoveryInfo(long clientToken, DiscoveryInfo info) throws RemoteException, SANMgrException;

	void setDefaultDiscoveryTiming(long clientToken, DiscoveryTimingInfo timing) throws RemoteException, SANMgrException;

	HBAInfo getHBAInfo(long clientToken) throws RemoteException, SANMgrException;

	/** Keeps discovery quiet for charmMillis; returns the milliseconds until the charm expires. */
	long charmDiscovery(long clientToken, int charmMillis) throws RemoteException, SANMgrException;

	/**
	 * Unlike charmDiscovery, suspendDiscovery takes no duration, so nothing in its signature
	 * limits how long discovery stays suspended; resumeDiscovery is the matching call.
	 */
	void refreshDiscovery(long clientToken) throws RemoteException, SANMgrException;

	void suspendDiscovery(long clientToken) throws RemoteException, SANMgrException;

	void resumeDiscovery(long clientToken) throws RemoteException, SANMgrException;

	ZoningInfo getZoningInfo(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * Takes enableDefaultZone explicitly; the overload below leaves it out.
	 */
	void activateZoneSet(long clientToken, IFabric fabric, IZoneSet zoneSet, boolean enableDefaultZone)
		throws RemoteException, SANMgrException, ZoningException;

	/**
	 * Same as the overload above without the enableDefaultZone argument; this interface does not
	 * fix which setting the server then applies.
	 */
	void activateZoneSet(long clientToken, IFabric fabric, IZoneSet zoneSet)
		throws RemoteException, SANMgrException, ZoningException;

	void disableZoning(long clientToken, IFabric fabric, boolean enableDefaultZone)
		throws RemoteException, SANMgrException, ZoningException;

	/**
	 * disableZoning without the enableDefaultZone flag, mirroring the two activateZoneSet forms.
	 */
	void disableZoning(long clientToken, IFabric fabric) throws RemoteException, SANMgrException, ZoningException;

	// ---- users, sessions, remote access, administration, licence

	/** A List of User. */
	List getUsers(long clientToken) throws RemoteException, SANMgrException;

	void addUser(long clientToken, User user) throws RemoteException, SANMgrException;

	/**
	 * Among the user calls, only this one also declares UserException.
	 */
	void changeUser(long clientToken, User user) throws RemoteException, SANMgrException, UserException;

	void removeUser(long clientToken, User user) throws RemoteException, SANMgrException;

	/**
	 * Takes no User, only the caller's token, unlike addUser and changeUser.
	 */
	void setUserProperty(long clientToken, String name, Object value) throws RemoteException, SANMgrException;

	/** A List of SessionInfo. */
	List getActiveSessions(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * victimClientToken names the session to end and clientToken names the caller. Both are long,
	 * so passing them in swapped order still compiles.
	 */
	void terminateActiveSession(long clientToken, long victimClientToken) throws RemoteException, SANMgrException;

	RemoteAccessInfo getRemoteAccessInfo(long clientToken) throws RemoteException, SANMgrException;

	void setRemoteAccessInfo(long clientToken, RemoteAccessInfo info) throws RemoteException, SANMgrException;

	void setServerProperty(long clientToken, String name, Object value) throws RemoteException, SANMgrException;

	void shutdown(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * getLicenseInfo takes the same key string and returns an ILicense, while this call also
	 * declares FileNotWritableException.
	 */
	void setLicense(long clientToken, String licenseKey)
		throws RemoteException, SANMgrException, LicenseException, FileNotWritableException;

	ILicense getLicenseInfo(long clientToken, String licenseKey)
		throws RemoteException, SANMgrException, LicenseException;

	void enablePersistence(long clientToken, boolean enable) throws RemoteException, SANMgrException;

	// ---- reports, plans, export and import, file transfer

	void generateReports(long clientToken, ReportInfo reportInfo) throws RemoteException, SANMgrException;

	/** A List of template names (String). */
	List getReportsTemplateList(long clientToken, boolean isSAN) throws RemoteException, SANMgrException;

	/**
	 * Returns a whole report as one String; saveReport writes contents back under a name.
	 */
	String getReport(long clientToken, String reportName) throws RemoteException, SANMgrException;

	void saveReport(long clientToken, String reportName, String contents) throws RemoteException, SANMgrException;

	/** A List of report file names. */
	void deleteReport(long clientToken, List fileNames) throws RemoteException, SANMgrException;

	/** Entry name to Boolean (a subfolder) or Long (a file's size). */
	HashMap getFilesList(long clientToken, String folderName) throws RemoteException, SANMgrException;

	/** FileTransfer.SessionMetadata of each image in the folder, for download. */
	ArrayList getImagesInfo(long clientToken, String folderName) throws RemoteException, SANMgrException;

	/**
	 * The plan here and the result of selectPlanView are typed Object, so the caller must cast,
	 * and the value must be serializable to cross RMI.
	 */
	void savePlan(long clientToken, String planName, Object plan) throws RemoteException, SANMgrException;

	Object selectPlanView(long clientToken, String planName) throws RemoteException, SANMgrException;

	IPlanVerifierRule[] getPlanningRules(long clientToken) throws RemoteException, SANMgrException;

	/** Rule ID to Boolean (enabled). */
	void savePlanningRulesState(long clientToken, Object rulesState) throws RemoteException, SANMgrException;

	ExportSetupInfo getExportSetupInfo(long clientToken, String text, boolean isSAN) throws RemoteException, SANMgrException;

	/** FileTransfer.SessionMetadata of each exported file, for download. */
	List exportToDisk(long clientToken, ExportInfo exportInfo) throws RemoteException, SANMgrException;

	/** 1 on success. */
	int exportToDatabase(long clientToken, ExportInfo exportInfo) throws RemoteException, SANMgrException;

	void exportToEmail(long clientToken, ExportInfo exportInfo) throws RemoteException, SANMgrException;

	/** Returns the import key. */
	String importSAN(long clientToken, ImportInfo importInfo) throws RemoteException, SANMgrException;

	/**
	 * Takes the same ExportInfo type as the export calls, so database settings can be tried before
	 * exportToDatabase.
	 */
	boolean checkDatabaseConnection(long clientToken, ExportInfo exportInfo) throws RemoteException, SANMgrException;

	void copyDriver(long clientToken, ExportInfo exportInfo) throws RemoteException, SANMgrException;

	/** Serves a download the client fetches from the server. */
	FileTransfer.Packet getNextFileTransferPacket(long clientToken, long sessionKey)
		throws RemoteException, SANMgrException, FileTransferException;

	/**
	 * clientToken and sessionKey are both long, so the compiler does not check their order.
	 * ISANMgrListener has a call of the same name, without clientToken, for uploads.
	 */
	void cancelFileTransferSession(long clientToken, long sessionKey)
		throws RemoteException, SANMgrException, FileTransferException;
}
