package com.braderex.newclient.session;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.FileNotWritableException;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.gui.dialog.coremodel.CoreModelBrowser;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseException;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.IVersionCompatibility;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.ServerLookupInfo;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.DiscoveryTimingInfo;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.sanmgr.data.HBAInfo;
import com.braderex.common.sanmgr.data.ReportInfo;
import com.braderex.common.sanmgr.data.SANInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.sanmgr.data.UserException;
import com.braderex.common.sanmgr.data.ZoningInfo;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.plugsnpeers.plugs.Capability;

import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A bunch of utility methods used by session clients.  All methods static. 
 */

public class SessionUtil {

    /**
     * Shared by all the static methods for looking up localized text.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    
    private static final DebugTag _TAG = 
    DebugTag.createDebugTag("session", null);

    private static final String _KEY_PREFIX = "loginmanager.";
    private static final String _TEXT_POSTFIX = ".text";
    /**
     * Resource key whose text is appended in brackets to every plan name. Changing the key or its
     * text changes every decorated plan name that callers compare against.
     */
    private static final String PLAN_KEY = "loginmanager.plan.text";
	
	
	/**
	 Gets the reference to the login remote object on the server.  
	 @return the ILogin reference to the server, returns null if the
	 server lookup fails.
	*/
	public static ILogin getServerRemoteReference(IVersionCompatibility versionCompatibility,
	String serverAddress, String onBehalfOf){
    
		ILogin iLogin = null;
		// Try to contact the existing server application
		try {
			// The remote object is looked up under the name "SANMgr", and the version
			// compatibility object and onBehalfOf are handed to the lookup.
			ServerLookupInfo info = ServerLookupTimedTask.getServerLookupInfo(
			 versionCompatibility, serverAddress,
			 "SANMgr", onBehalfOf);
			   iLogin = (ILogin) info.getRemote();
		} catch (Exception ex) {
			iLogin = null;
			Debug.println(Debug.INFORMATIONAL, _TAG, "Server at location " 
			 + serverAddress + " on behalf of " + onBehalfOf + 
			 " not available because " + ex.getClass().getName());
		}
        
		return iLogin;	
	
	}
	
	
	/**
	 Checks to see if the object is ready by calling server.isReady(), and
	 if server not ready, will wait (up to maxWaitMS in millseconds) for
	 it to be ready. 
	 @returns the object if it became ready, null if not within the alotted cutoff time.
	*/
	public static ILogin waitForServerReady(ILogin iLogin, int maxWaitMS, String onBehalfOf) throws RemoteException{
        
	    // Null in gives null out with no remote call, so the result of getServerRemoteReference
	    // can be passed straight in.
	    if(iLogin == null){
		return iLogin; 
	    }

	    boolean ready = false;
	    // Only this first check lets a RemoteException reach the caller. Failures inside the retry
	    // loop are logged and end in a null result.
	    try {
			Debug.println(Debug.INFORMATIONAL, _TAG, 
				"Checking for server ready " + _onBehalfOf(onBehalfOf));
		    ready = iLogin.isReady();
	    } catch (RemoteException ex) {
		    throw ex;
	    }

	    // Stays 0 when the server is ready on the first check. It is only read in the "never got
	    // ready" log, and that log cannot run on that path.
	    long startTime = 0;
	    if (!ready) {
		    int waitTime = 2 * 1000;
		    // Starts at 2 because the check before the loop counts as try 1. It is only used in
		    // log text.
		    int tries = 2;
		    startTime = System.currentTimeMillis();
		    // Runs at least once whatever maxWaitMS is, so a server that was not ready on the
		    // first check always gets one 2 second sleep and one more isReady() call. The deadline
		    // is only checked after each try, so the total wait can overshoot maxWaitMS by up to
		    // one sleep plus one call. With maxWaitMS at 5000 the checks fall at about 2, 4 and 6
		    // seconds, and the loop ends after the third.
		    do {
				try {
					Thread.currentThread();
				    	Thread.sleep(waitTime);
			    	} catch (Exception ex) {
					Debug.printStackTrace(Debug.CRITICAL, _TAG,
				        "Trouble sleeping while waiting on server.isReady() " 
					+ _onBehalfOf(onBehalfOf) + ", try" + tries, ex);
					// Setting maxWaitMS to 0 makes the loop condition false, but the isReady()
					// call below still runs once before the loop exits.
					maxWaitMS = 0;  // no more tries
			    	}
			    	try {
					Debug.println(Debug.INFORMATIONAL, _TAG, 
						"Checking for server ready " 
						+ _onBehalfOf(onBehalfOf) + " try: " + tries);
				    ready = iLogin.isReady();
			    	} catch (Exception ex) {
					Debug.printStackTrace(Debug.CRITICAL, _TAG,
				 	"Trouble calling server.isReady() " + _onBehalfOf(onBehalfOf) 
					+ ", try" + tries, ex);
					// A failed isReady() ends the loop instead of being rethrown, so after the
					// first check every failure turns into a null result.
					maxWaitMS = 0;  // no more tries
			    	}
					
				tries ++;
		    	} while (!ready && (startTime + maxWaitMS > System.currentTimeMillis()));
	    }
	    if (!ready) {	
		    // A server that never got ready is reported as null, the same result as a null iLogin
		    // passed in, so callers cannot tell the two apart.
		    iLogin = null;
		    Debug.println(Debug.TEMPORARY, _TAG, "Waited " + 
		     String.valueOf((int) ((System.currentTimeMillis() - startTime)/1000))
		     + " seconds for server " + _onBehalfOf(onBehalfOf) 
		     + " to be ready and it never got ready, giving up");
	    } else {
		    Debug.println(Debug.TEMPORARY, _TAG, "Server is ready " 
			+ _onBehalfOf(onBehalfOf));
	    }
		
	    return iLogin;
	}
	
	/**
	 * Null gives an empty string, so log lines end without a dangling "on behalf of". Callers add
	 * the leading space themselves.
	 */
	private static String _onBehalfOf(String onBehalfOf) {
		if (onBehalfOf == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer("on behalf of ");
		sb.append(onBehalfOf);
		return sb.toString();
	}
	
	
	/** Gets the names and decorated names of SANs and plans on the server
	 *  @return the names of the SANs followed by the names of the plans,
	 *  with plans being decorated with PLAN_KEY so that there is no 
	 *  confusion between them.  If none exist, return empty array.
	*/
	
    public static String[] getDecoratedSanAndPlanNames(ILogin iLogin) {
        int numSans = 0;
        int numPlans = 0;
        int totalNum =0;
        // Each helper calls getSANInfo() on its own, so this makes two remote calls, and the SAN
        // and plan lists can come from different server states.
        String[] sanNames = _getDecoratedSanNames(iLogin);
        String[] planNames = _getDecoratedPlanNames(iLogin);
        if (sanNames != null) {
            numSans = sanNames.length;
        }
        if (planNames != null) {
            numPlans = planNames.length;
        }
        totalNum = numSans + numPlans;
        // Never null. A failed or empty fetch on either side counts as zero entries, and with both
        // at zero a zero-length array is returned. SANs fill the front and plans follow from index
        // numSans, so with 2 SANs and 1 plan the plan lands at index 2.
        String[] listNames = new String[totalNum];
        
        //if there are any elements in the array ... 
        if(totalNum > 0){
			int i=0;
            for(i=0; i<numSans ; i++){
	            listNames[i] = sanNames[i];
            }
            for(i=0;i<numPlans;i++){
	            listNames[numSans + i] = planNames[i];
            }
            return listNames;
        }
        //return the empty array
        else return listNames;
    }
	

	
	
	
	/** 
	 * Gets the names of the SANs on the server.
	 * @return the names of the SANs in an array of String,
	 * if there is a server error, return null.
	*/
	private static String[] _getDecoratedSanNames(ILogin iLogin){
	
	    SANInfo sanInfo = null;
	
		if(iLogin != null){
			try{
				sanInfo = iLogin.getSANInfo();
			}catch(Exception ex){
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to getSANInfo", ex);
				sanInfo = null;
			}
			if(sanInfo != null){
				// Names are returned exactly as SANInfo gives them, with no suffix added.
				return sanInfo.getSANNames();
			}
		}
		// Null for a null iLogin or a failed fetch. The caller treats that as no SANs.
		return null;
	}
	
	/** 
	 * Gets the decorated names of the Plans on the server.
	 * @return the names of the Plans in an array of String,
	 * decorated with PLAN_KEY so they can be differentiated
	 * from SAN names of the same name.
	 * <br>
	 * If server error, return null;
	*/
	private static String[] _getDecoratedPlanNames(ILogin iLogin){
	
		SANInfo sanInfo = null;		
		String[] planNames = null;
		String[] listNames = null;
		
		if(iLogin != null){
			try{
				sanInfo = iLogin.getSANInfo();
			} catch (Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to getSANInfo", ex);
				sanInfo = null;
			}
			if(sanInfo != null){
				planNames = sanInfo.getPlanNames();
			}
			if(planNames != null){
				int numPlans = planNames.length;
				listNames = new String[numPlans];
				for(int i=0; i<numPlans; i++){
					// Each plan name gets the resource text for PLAN_KEY appended in square
					// brackets after a space. This keeps a plan and a SAN with the same name
					// distinct in the combined list. The text is looked up once per name.
					listNames[i] = 
					planNames[i] + " [" + rm.getString(PLAN_KEY) + "]";
				}
				return listNames;
			}else return planNames;
		}//endif server available
		return null;
	}


	/** 
	 * Gets the properties of the server in the form of a hash-table.
	 * @throws SANavActionException if the Client fails to get the properties
	 */    
	public static HashMap getServerProperties(ISession session) throws SANavActionException {    	
	    
	    // A null session throws here instead of returning null. The planning and report methods
	    // further down quietly do nothing in that case. This call goes through the login interface
	    // and sends no client token.
	    if (session != null) {
	    		try {
	    			return session.getBasicLoginInfo().getILoginInterface().getServerProperties();
	            } catch (RemoteException ex) {
	                throw new SANavActionException("Client failed to get server info", ex);
	            } catch (SANMgrException ex) {
	                throw new SANavActionException("Client failed to get server info", ex);
	            }
	    }
	    			
	    throw new SANavActionException
	     ("Client not authorized to get server info, or not connected to server");
	}
	

	/** 
	 * Set the user-friendly name of the Server
	 * @param session the session on which the server hosts the UI
	 * @param name the new name for the server given by the user
	 * @throws SANavActionException any errors that may come up while renaming server
	 */    
	public static void setServerName(ISession session, String name) throws SANavActionException {
	
	    if (session != null) {
	    		try {
	    			// The name is stored under the literal property key "Server Name", sent along
	    			// with the session's client token.
	    			session.getBasicLoginInfo().
	    			 getISanMgrInterface().setServerProperty
	    			 (session.getBasicLoginInfo().getClientToken(), 
	    			 "Server Name", name);
	            } catch (RemoteException ex) {
	                throw new SANavActionException("Client failed to set server name", ex);
	            } catch (SANMgrException ex) {
	                throw new SANavActionException("Client failed to set server name", ex);
	            }
	    } else {
		throw new SANavActionException
	     	("Client not authorized to set server name, or not connected to server");
	    }
	}
	

	/** 
	 * Set the default discovery timing on session.
	 * @throws SANavActionException if the Client fails to set the timing on the server
	 */
	public static void setDefaultDiscoveryTiming(ISession session,
	DiscoveryTimingInfo dt) throws SANavActionException{
	
		// There is no null check on session. The resulting NullPointerException is caught by the
		// Exception handler and wrapped like a server failure.
		try{
			session.getBasicLoginInfo().getISanMgrInterface().setDefaultDiscoveryTiming(
			 session.getBasicLoginInfo().getClientToken(), dt);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to set default discovery timing", ex);
		}
	}

	/** 
	 * Gets the HBAInfo on the Server
	 * @return the Adapter HBAInfo
	 * @throws SANavActionException if the Client fails to get the HBAInfo from the server
	 */
	public static HBAInfo getHBAInfo(ISession session) throws SANavActionException {
		
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().getHBAInfo(session.getBasicLoginInfo().getClientToken());
		}catch(Throwable ex){
			throw new SANavActionException("Client failed to get HBA adapters", ex);
		}
	}

	/** 
	 * Sets the DiscoveryInfo on the Server, requires that 
	 * DiscoveryInfo has been filled on the client.
	 * @throws SANavActionException if the Client was unable to set the DiscoveryInfo on the server
	 */
	public static void setDiscoveryInfo(ISession session, DiscoveryInfo di) throws SANavActionException {
	
		// Only RemoteException and SANMgrException are wrapped. A null session or any other
		// unchecked exception reaches the caller unwrapped.
		try {
			session.getBasicLoginInfo().
			 getISanMgrInterface().setDiscoveryInfo(session.getBasicLoginInfo().getClientToken(), di);
		} catch (RemoteException ex) {
			throw new SANavActionException("Client failed to set discovery info", ex);
		} catch (SANMgrException ex) {
			throw new SANavActionException("Client failed to set discovery info", ex);
		}
	}


	/** 
	 * Gets the DiscoveryInfo currently set on the Server
	 * @return the DiscoveryInfo
	 * @throws SANavActionException if the Client was unable to get the DiscoveryInfo from the server
	 */
	public static DiscoveryInfo getDiscoveryInfo(ISession session) throws SANavActionException {
	
		try {
			return session.getBasicLoginInfo().
			 getISanMgrInterface().getDiscoveryInfo(session.getBasicLoginInfo().getClientToken());
		} catch (RemoteException ex) {
			throw new SANavActionException("Client failed to get discovery info", ex);
		} catch (SANMgrException ex) {
			throw new SANavActionException("Client failed to get discovery info", ex);
		}
	}

	/** 
	 * Charm Discovery method
	 * @param charmMillis charm duration in milliseconds
	 * @throws SANavActionException Failed client-side charm discovery tasks
	 */
	public static long charmDiscovery(ISession session, int charmMillis) throws SANavActionException {
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().charmDiscovery(session.getBasicLoginInfo().
			 getClientToken(), charmMillis);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to charm discovery", ex);
		}
	}

	/** 
	 * Refresh the Discovery or discovery Service
	 * @throws SANavActionException if the Client was unable to refresh server discovery or discovery service
	 */
	public static void refreshDiscovery(ISession session) throws SANavActionException {
	
		try {
			session.getBasicLoginInfo().
			 getISanMgrInterface().refreshDiscovery(session.getBasicLoginInfo().getClientToken());
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to refresh discovery", ex);
		}
	}

	/** 
	 * Suspend Discovery.
	 * Client may issue <CODE>resumeDiscovery()</CODE> to reschedule discovery.
	 * @throws SANavActionException if the Client was unable to suspend server discovery or discovery service.    
	 * @see resumeDiscovery
	 */
	public static void suspendDiscovery(ISession session) throws SANavActionException {

		try {
			session.getBasicLoginInfo().
			 getISanMgrInterface().suspendDiscovery(session.getBasicLoginInfo().getClientToken());
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to suspend discovery", ex);
		}
	}

	/** 
	 * Resume Discovery; client must call this method to restart discovery, presumably
	 * at some point after having called <CODE>suspendDiscovery()</CODE>
	 *@throws SANavActionException if the Client was unable to resume server discovery or discovery service
	 *@see suspendDiscovery
	*/
	public static void resumeDiscovery(ISession session) throws SANavActionException {
	
		try {
			session.getBasicLoginInfo().
			 getISanMgrInterface().resumeDiscovery(session.getBasicLoginInfo().getClientToken());
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to resume discovery", ex);
		}
	}

	/** 
	 * Get the EventNotificationInfo from the server
	 */
	public static EventNotificationInfo getEventNotificationInfo(ISession session) throws SANavActionException {

		try {
			return session.getBasicLoginInfo().
			 getISanMgrInterface().getEventNotificationInfo(session.getBasicLoginInfo().getClientToken());
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to getEventNotificationInfo", ex);
		}
	}

	/** 
	 * Set the EventNotificationInfo on the server
	 */
	public static void setEventNotificationInfo(ISession session, EventNotificationInfo eni) throws SANavActionException {

		try {
			session.getBasicLoginInfo().
			 getISanMgrInterface().setEventNotificationInfo(session.getBasicLoginInfo().getClientToken(), eni);
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to setEventNotificationInfo", ex);
		}
	}

	/** 
	 * Set the license on the server
	 */
	public static void setLicense(ISession session, String licenseKey) 
		throws SANavActionException, FileNotWritableException, LicenseException {

		try {
			session.getBasicLoginInfo().
			getISanMgrInterface().setLicense(session.getBasicLoginInfo()
			 .getClientToken(), licenseKey);
		} catch (LicenseException ex) {
			throw ex;
		} catch (FileNotWritableException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to setLicense", ex);
		}
	}

	/** 
	 * Gets the License Information for the given licenseKey from the server.
	 * @return license information from the server as an ILicense.
	 * @throws LicenseException the license was rejected
	 * @throws SANavActionException Some other error
	 * @throws RemoteException Some network error
	 */
	public static ILicense getLicenseInfo(ISession session, String licenseKey) 
		throws SANavActionException, LicenseException, RemoteException{

		try {
			return session.getBasicLoginInfo().getISanMgrInterface().
			 getLicenseInfo(session.getBasicLoginInfo()
			 .getClientToken(), licenseKey);
		} catch (LicenseException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to getLicenseInfo", ex);
		}
	}

	/** 
	 * Get the SANInfo (general SAN information) from the server
	 */
	public static SANInfo getSANInfo(ISession session) throws SANavActionException{

		try{
			// Goes through the login interface, so no client token is passed.
			return session.getBasicLoginInfo().
			 getILoginInterface().getSANInfo();
		}catch(Exception ex){
			throw new SANavActionException("Client failed to getSANInfo", ex);
		}
	
	}

	/** 
	 * Tell the server to shut down
	 */
	public static void shutdownServer(ISession session) throws SANavActionException{

		try{
			session.getBasicLoginInfo().
			 getISanMgrInterface().shutdown(session.getBasicLoginInfo().getClientToken());
		}catch(Exception ex){
			throw new SANavActionException("Client failed to shut down server", ex);
		}
	}

	/** 
	 * Get the User list from the server.
	 * @return the list of User objects from the server
	 */
	public static List getUsers(ISession session) throws SANavActionException{

		try{
            return session.getBasicLoginInfo().getISanMgrInterface().getUsers(session.getBasicLoginInfo().getClientToken());
		}catch(Exception ex){
			throw new SANavActionException("Client failed to getUsers", ex);
		}
	}

	/** 
	 * Change the information related to this User
	 */
	public static void changeUser(ISession session, User user) throws UserException, SANavActionException{

		// Only RemoteException and SANMgrException are wrapped. Any other exception the call
		// throws, checked or unchecked, reaches the caller unchanged.
		try{
			session.getBasicLoginInfo().
			 getISanMgrInterface().changeUser(session.getBasicLoginInfo().getClientToken(), user);
		}catch(RemoteException ex){
			throw new SANavActionException("Client failed to changeUser", ex);
		} catch (SANMgrException ex) {
			throw new SANavActionException("Client failed to changeUser", ex);
		}
	}
	
	/**
	 * Add this user
	 */
	public static void addUser(ISession session, User user) throws SANavActionException{

		try{
			session.getBasicLoginInfo().
			getISanMgrInterface().addUser(session.getBasicLoginInfo().getClientToken(), user);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to addUser", ex);
		}
	}

	/** 
	 * Gets the ExportSetupInfo object that contains some information 
	 * about the export configuration.  this is just setup info
	 */
	public static ExportSetupInfo getExportSetupInfo(ISession session, String txtText, boolean isSAN) 
		throws SANavActionException{
	
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().getExportSetupInfo(session.getBasicLoginInfo().getClientToken(), txtText, isSAN);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to getExportSetupInfo", ex);
		}
	}

	/** 
	 * Gets the switches of the session's current view that have performance data on the server,
	 * none of them selected.
	 */
	public static SwitchSelectorUtil.SwitchMap getSwitches(ISession session) throws SANavActionException{
		ExportSetupInfo info = getExportSetupInfo(session, session.getViewName(), session.getMode() == 0);
		return SwitchSelectorUtil.prepareSwitchMap(info.getPerformanceMap(), new SwitchSelectorUtil.SwitchMap());
	}

	/** 
	 * Export data to a file on the disk
	 * @return the list of files written out
	 */
	public static List exportToDisk(ISession session, ExportInfo exportInfo) throws SANavActionException{	
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().exportToDisk(session.getBasicLoginInfo().getClientToken(), exportInfo);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to exportToDisk", ex);
		}
	}
	
	/** 
	 * Export data to an external database.
	 * @return the result returned by the server
	 */
	public static int exportToDatabase(ISession session, ExportInfo exportInfo) throws SANavActionException{
	
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().exportToDatabase(session.getBasicLoginInfo().getClientToken(), exportInfo);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to exportToDatabase", ex);
		}
	}
	
	
	/** 
	 * Export data via email.
	 */
	public static void exportToEmail(ISession session, ExportInfo exportInfo) throws SANavActionException{
	
		try{
			session.getBasicLoginInfo().
			 getISanMgrInterface().exportToEmail(session.getBasicLoginInfo().
			 getClientToken(), exportInfo);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to exportToEmail", ex);
		}
	}

	/** 
	 * Import a SAN to the server.
	 */
	public static String importSAN(ISession session, ImportInfo importInfo) throws SANavActionException{
	
		try{
			return session.getBasicLoginInfo().
			 getISanMgrInterface().importSAN(session.getBasicLoginInfo().
			 getClientToken(), importInfo);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to importSAN", ex);
		}
	}

	/** 
	 * Tells the server a user action occurred.
	 */
	public static void logUserActionEvent(ISession session, String userActionName, Object[] parameters) throws SANavActionException{
	
		try{
			session.getBasicLoginInfo().
			 getISanMgrInterface().logUserActionEvent(session.getBasicLoginInfo().
			 getClientToken(), userActionName, parameters);
		}catch(Exception ex){		    
			throw new SANavActionException("Client failed to logUserActionEvent", ex);
		}
	}

	/** 
	 * Asks the server to set a value on a managed entity.
	 * @param key Identifies the core model object
	 * @param attribute The Attribute on the object
	 * @param value The new value
	 * @param mayBeDynamic passed through to the server
	 */	
	public static void setAttribute(ISession session, IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
		throws MEException.InvalidKey, MEException.InvalidAttribute, 
		       MEException.InvalidAttributeValue, SANavActionException {

		// The MEException types propagate unchanged, so callers can tell a bad key, attribute or
		// value apart. Only RemoteException and SANMgrException are wrapped.
		try {
			session.getBasicLoginInfo()
				   .getISanMgrInterface()
				   .setAttribute(session.getBasicLoginInfo().getClientToken(), key, attribute, value, mayBeDynamic);
		} catch (RemoteException re) {
			throw new SANavActionException("Client failed to setAttribute", re);
		} catch (SANMgrException smE) {
			throw new SANavActionException("Client failed to setAttribute", smE);
		}
		
	}
	
	
	/** Asks the server to hibernate a collection of managed elements. */
	public static void hibernate(ISession session, Collection meKeysHibernating)
	throws SANavActionException {
		try {
			session.getBasicLoginInfo().getISanMgrInterface().hibernate(session.getBasicLoginInfo().getClientToken(),
													 meKeysHibernating);
		} catch (RemoteException e) {
			// The message includes the collection's string form, so its length grows with the
			// number of keys.
			throw (new SANavActionException("Client failed to hiberntae me's " + meKeysHibernating, e));
		} catch (SANMgrException  e) {
			throw (new SANavActionException("Client failed to hiberntae me's " + meKeysHibernating, e));
		}
	}

	/** Asks the server to hibernate a single managed element. */
	public static void hibernate(ISession session, IKey meKeyHibernating)
	throws SANavActionException {
		try {
			session.getBasicLoginInfo().getISanMgrInterface().hibernate(session.getBasicLoginInfo().getClientToken(),
													 meKeyHibernating);
		} catch (RemoteException e) {
			throw (new SANavActionException("Client failed to hiberntae me " + meKeyHibernating, e));
		} catch (SANMgrException  e) {
			throw (new SANavActionException("Client failed to hiberntae me " + meKeyHibernating, e));
		}
	}
	
	/** Client is to send Managed Elements up for update processing on the server model */
	public static void updateManagedElements(ISession session, Collection meCollection) 
		throws SANavActionException {
		try {
			session.getBasicLoginInfo().getISanMgrInterface().updateManagedElements(session.getBasicLoginInfo().getClientToken(), meCollection);
		} catch (RemoteException e) {
			throw new SANavActionException ("Client failed to updateManagedElements", e);
		} catch (SANMgrException e) {
			throw new SANavActionException ("Client failed to updateManagedElements", e);
		}
	}
	
	/** Client asks server to show its debug GUI. */
	public static void showServerDebugGUI(ISession session) throws SANavActionException {
		try {
			// Logged before the remote call, so the line appears even when the request fails.
			Debug.println(Debug.INFORMATIONAL, _TAG, "Showing server debug GUI");
			session.getBasicLoginInfo().getISanMgrInterface().showServerDebugGUI(
				session.getBasicLoginInfo().getClientToken());
		} catch (Exception ex) {
			throw new SANavActionException("Client failed to showServerDebugGUI", ex);
		}
	}
	
	/** Clear the model on the server
     */
	public static void clearModel(ISession session) throws SANavActionException {
		try{
			session.getBasicLoginInfo().
			 getISanMgrInterface().clearModel(session.getBasicLoginInfo().getClientToken());
		}catch(Exception ex){
			throw new SANavActionException("Client failed to clearModel", ex);
		}
	}
	
	/** Shows the managed element browser. */
    public static void showCoreModelBrowser(ISession session) throws SANavActionException {
        try {
            // Runs locally against the session's ME service, and no client token is sent.
            CoreModelBrowser.showCoreModelBrowser("Client",
												  session.getMEService().getNestedIMEservice());
        } catch (Exception ex) {
            throw new SANavActionException("Client failed to showCoreModelBrowser", ex);    
        }
    }
	
	/** Returns the Action Capabilities for this session
	 */
	public static Capability[] getActionCapabilities(ISession session) throws SANavActionException {
		Capability[] result = null;
		try {
			// A null array from the server is returned as it is.
			result = session.getBasicLoginInfo().getISanMgrInterface().
				getActionCapabilities(session.getBasicLoginInfo().getClientToken());
            return result;
        } catch (RemoteException ex) {
            throw new SANavActionException("Client failed to get Action Capabilities", ex);    
        } catch (SANMgrException ex) {
		    throw new SANavActionException("Client failed to get Action Capabilities", ex);    
		}
	}
	
    /** Returns the Event Capabilities for this session
	 */
	public static Capability[] getEventCapabilities(ISession session) throws SANavActionException {
		Capability[] result = null;
		try {
			result = session.getBasicLoginInfo().getISanMgrInterface().
				getEventCapabilities(session.getBasicLoginInfo().getClientToken());
            return result;
        } catch (RemoteException ex) {
            throw new SANavActionException("Client failed to get Event Capabilities", ex);    
        } catch (SANMgrException ex) {
		    throw new SANavActionException("Client failed to get Event Capabilities", ex);    
		}
    }
    
    /**
     * Returns a ZoningInfo object containing zoning information for the SAN.
     */
    public static ZoningInfo getZoningInfo(ISession session) throws SANavActionException {
		try{
			return session.getBasicLoginInfo(). getISanMgrInterface(). getZoningInfo(session.getBasicLoginInfo().getClientToken());
		}catch(Exception ex){
			throw new SANavActionException("Client failed to get zoning info", ex);
		}
	}
	
    /**
     * Activates a particular zoneset in a fabric.
     */
    public static void activateZoneSet(ISession session, IFabric fabric, IZoneSet activatedZoneSet, boolean enableDefaultZone) throws SANavActionException, ZoningException {
    	try{
			session.getBasicLoginInfo().getISanMgrInterface().activateZoneSet(session.getBasicLoginInfo().
			getClientToken(), fabric, activatedZoneSet, enableDefaultZone);
		}catch(Exception ex){
            // Catching Exception and then testing the type lets ZoningException reach the caller
            // unwrapped. Every other failure, including a null session, is wrapped.
            if(ex instanceof ZoningException){
                throw (ZoningException)ex;
            }else{
                throw new SANavActionException("Client failed to activate a Zone Set", ex);
            }
		}
    }
    
    /**
     * Activates a particular zoneset in a fabric.
     */
    public static void activateZoneSet(ISession session, IFabric fabric, IZoneSet activatedZoneSet) throws SANavActionException, ZoningException {
    	try{
			session.getBasicLoginInfo().getISanMgrInterface().activateZoneSet(session.getBasicLoginInfo().
			getClientToken(), fabric, activatedZoneSet);
		}catch(Exception ex){
            // Same rethrow rule as the other overload: ZoningException unwrapped, everything else
            // wrapped.
            if(ex instanceof ZoningException){
                throw (ZoningException)ex;
            }else{
                throw new SANavActionException("Client failed to activate a Zone Set", ex);
            }
		}
    }
    
    /**
     * Disables zoning on a fabric.
     */
    public static void disableZoning(ISession session, IFabric fabric, boolean enableDefaultZone) throws SANavActionException, ZoningException {
    	try{
			session.getBasicLoginInfo().getISanMgrInterface().disableZoning(session.getBasicLoginInfo().
			getClientToken(), fabric, enableDefaultZone);
		}catch(Exception ex){
            // Same rethrow rule as activateZoneSet: ZoningException unwrapped, everything else
            // wrapped.
            if(ex instanceof ZoningException){
                throw (ZoningException)ex;
            }else{
                throw new SANavActionException("Client failed to disable zoning", ex);
            }
		}
    }
    
    /**
     * Disables zoning on a fabric.
     */
    public static void disableZoning(ISession session, IFabric fabric) throws SANavActionException, ZoningException {
    	try{
			session.getBasicLoginInfo().getISanMgrInterface().disableZoning(session.getBasicLoginInfo().
			getClientToken(), fabric);
		}catch(Exception ex){
            if(ex instanceof ZoningException){
                throw (ZoningException)ex;
            }else{
                throw new SANavActionException("Client failed to disable zoning", ex);
            }
		}
    }
    
    /**
     * Generates reports from the given information
     */
    public static void generateReports(ISession session, ReportInfo reportInfo) throws SANavActionException{
    	// Logged before the call, so it appears even when the call fails. Building the message
    	// calls toString() on reportInfo.
    	Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "SessionUtil reportInfo is " + reportInfo);
    	try{
			session.getBasicLoginInfo().getISanMgrInterface().generateReports(session.getBasicLoginInfo().getClientToken(), reportInfo);
		}catch(RemoteException ex){
			throw new SANavActionException("Client failed to generate reports", ex);
		}catch(Exception ex){
			throw new SANavActionException("Client failed to generate reports", ex);
		}
    }
	
	/**
	 * Sends the planning rules state to be saved on the server.
	 *
	 * @param session		            the object on which UI is hosted
	 * @param planningRulesState	    the planning rules state 
	 * @throws SANavActionException 	any errors that may be caused by the server
	 */
	public static void savePlanningRulesState(ISession session, Object planningRulesState) 
		throws SANavActionException {
		// A null session is a silent no-op: nothing is sent and no exception is thrown.
		if (session != null) {
    		try {
    			session.getBasicLoginInfo().
    			 getISanMgrInterface().savePlanningRulesState
    			 (session.getBasicLoginInfo().getClientToken(), planningRulesState); 
    		}
    		catch (RemoteException e) {
                throw new SANavActionException("Client failed to save planning rules state", e);
            }
            catch (Exception e) {
                throw new SANavActionException("Client failed to save planning rules state", e);
            }
    	}
	}
	
	/**
	 * Fetches the list of planning rules from the server.
	 *
	 * @param session   the object on which UI is hosted
	 * @return			an array of planning verifier rules, <i>null</i> if session is null
	 * @throws 			SANavActionException
	 */
	public static IPlanVerifierRule[] getPlanningRules(ISession session) throws SANavActionException {
		IPlanVerifierRule[] rules = null;
		// A null session returns null without an exception, so that result cannot be told apart
		// from a server that returned null.
		if (session != null) {
    		try {
    			rules = session.getBasicLoginInfo().
    				    getISanMgrInterface().getPlanningRules(session.getBasicLoginInfo().getClientToken());
    		}
    		catch (RemoteException e) {
    		    throw new SANavActionException("Error in getting planning rules from the server", e);
    		}
    		catch (Exception e) {
    			throw new SANavActionException("Error in getting planning rules from the server", e);
    		}
    	}
		return rules;
	}
	
	/**
	 * Saves the specified plan on the server.
	 *
	 * @param session				the object on which UI is hosted
	 * @param planName				the name of the plan being saved
	 * @param planModel				the GUI plan model being saved
	 * @throws SANavActionException	any errors that may be caused by the server
	 */
	public static void savePlan(ISession session, String planName, Object planModel) 
		throws SANavActionException {
		if (session != null) {
    		try {
    			session.getBasicLoginInfo().
    			 getISanMgrInterface().savePlan
    			 (session.getBasicLoginInfo().getClientToken(), planName, planModel);
    		}
    		catch (RemoteException e) {
    		    throw new SANavActionException("Error in saving the plan " + planName, e);
    		}
    		catch (Exception e) {
    			throw new SANavActionException("Error in saving the plan " + planName, e);
    		}	
    	}
	}	
	
	/**
	 * Gets the specified plan from the server.
	 *
	 * @param session				the object on which UI is hosted
	 * @param planName				the name of the plan being retrieved
	 * @throws SANavActionException	any errors that may be caused by the server
	 */
	public static Object getPlan(ISession session, String planName) 
		throws SANavActionException {
		Object planModel = null;
		// A null session returns null without an exception, the same as a server that returned no
		// plan.
		if (session != null) {
    		try {
    			planModel = session.getBasicLoginInfo().
    			 getISanMgrInterface().selectPlanView
    			 (session.getBasicLoginInfo().getClientToken(), planName);
    		}
    		catch (RemoteException e) {
    		    throw new SANavActionException("Error in opening the plan " + planName, e);
    		}
    		catch (Exception e) {
    			throw new SANavActionException("Error in opening the plan " + planName, e);
    		}	
    	}
    	return planModel;
	}	
	
    /** 
     * Save the report and its name to the server.
     * @param session	The object on which the UI is hosted
     * @param reportName The name of the report file
     * @param contents The contents of the report to be saved
     * @throws SANavActionException Any errors that may be caused by the server
	 */
    public static void saveReport(ISession session, String reportName, String contents) throws SANavActionException {
        try{
    		// The null check sits inside the try. With a null session nothing is sent and no
    		// exception is thrown.
    		if (session != null) {
    		    session.getBasicLoginInfo().getISanMgrInterface().saveReport(session.getBasicLoginInfo().getClientToken(), reportName, contents);
    		}    
		}catch(RemoteException ex){		    
			throw new SANavActionException("Error in saving report " + reportName, ex);
		}
		catch(Exception ex){		    
			throw new SANavActionException("Error in saving report " + reportName, ex);
		}
    }
    
    /**
     * Get a report from the server
     * @param session The object on which the UI is hosted
     * @param reportName The name of the report
     * @return The contents of the report
     * @throws SANavActionException Any errors caused by the server 
     */
    public static String getReport(ISession session, String reportName) throws SANavActionException {
        String contents = null;
        try{
    		// Returns null both for a null session and for a server that returned null.
    		if (session != null) {
    		    contents = session.getBasicLoginInfo().getISanMgrInterface().getReport(session.getBasicLoginInfo().getClientToken(), reportName);
    		}		
    	}catch(RemoteException ex){		    
			throw new SANavActionException("Error in getting the report " + reportName, ex);
		}catch(Exception ex){		    
			throw new SANavActionException("Error in getting the report " + reportName, ex);
		}
        return contents;
    }
    
    /** 
     * Get the list of available report templates from the server
     * @param session The object on which the UI is hosted
     * @param isSan
     * @return The list of available templates
     * @throws SANavActionException Any exceptions on the server
     */
    public static List  getReportsTemplateList(ISession session, boolean isSan) throws SANavActionException {
        List templatesList = null;
        
        try{
    		// A null session yields a null list rather than an exception.
    		if (session != null) {
    		    templatesList = session.getBasicLoginInfo().getISanMgrInterface().getReportsTemplateList(session.getBasicLoginInfo().getClientToken(), isSan);
    		}    
		}catch(RemoteException ex){		    
			throw new SANavActionException("Error in getting the template list ", ex);
		}catch(Exception ex){		    
			throw new SANavActionException("Error in getting the template list ", ex);
		}
        
        return templatesList;
	}
	
    /**
     * Set a User property
     * @param session The object where the UI is hosted
     * @param userPropertyName
     * @param userPropertyValue
     * @throws SANavActionException Any errors
     */
    public static void setUserProperty(ISession session, String userPropertyName, Integer userPropertyValue) throws SANavActionException {
        try{
    		// A null session is a silent no-op.
    		if (session != null) {
    		    session.getBasicLoginInfo().getISanMgrInterface().setUserProperty(session.getBasicLoginInfo().getClientToken(), userPropertyName, userPropertyValue);
    		}
		}catch(RemoteException ex){		    
			throw new SANavActionException("Error in setting user property", ex);
		}catch(Exception ex){		    
			throw new SANavActionException("Error in setting user property", ex);
		}
	}
	
    /**
     * Delete reports
     * @param session The object where the UI is hosted 
     * @param list The reports to delete
     * @throws SANavActionException ANy errors on the server
     */
    public static void deleteReport(ISession session, List list) throws SANavActionException {
        try{
    		// A null session is a silent no-op, and no reports are deleted.
    		if (session != null) {
    		    session.getBasicLoginInfo().getISanMgrInterface().deleteReport(session.getBasicLoginInfo().getClientToken(), list);
    		}
		}catch(RemoteException ex){		    
			throw new SANavActionException("Error in deleting Reports", ex);
		}catch(Exception ex){		    
			throw new SANavActionException("Error in deleting Reports", ex);
		}
	
	}
    
    /**
     * Generate Unique ID from the server
     * @return UID whcih is a Unique ID, null on failure
     */
    public static UID generateUID (ISession session){
        UID uid = null; 
        
        // Never throws. A null session or any failure gives null, and failures are logged at
        // CRITICAL level.
        if ((session != null)){
            try{
                uid = session.getBasicLoginInfo().getISanMgrInterface().generateUID(session.getBasicLoginInfo().getClientToken());
            }catch(Exception ex){
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to generate UID", ex);
            }	    
        }    
        return uid;
    }
    
}
