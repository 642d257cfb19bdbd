/*
 * Receives the server manager's listener callbacks and forwards them to the client session. Model
 * updates go to the session's ME service, property pushes go to its property bean, events go to
 * its event manager, and file-transfer requests go to its FileTransfer. A callback can arrive
 * before setSession; _getSession then polls every 500 ms until a session is set, a sleep fails or
 * setAbandoned is called. Most forwarding methods log failures and rethrow them as
 * SANavClientException. sessionTerminated gives the SessionManager a placeholder BradeRexSession
 * as its current session.
 */
package com.braderex.newclient.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.FileTransferException;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.SANavClientException;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.FileTransfer;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.clientaction.MessageAction;

import java.beans.PropertyChangeEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ClientRemoteDelegate implements ISANMgrListener
{
    // DebugTags
    private static final DebugTag _TAG = BradeRexClientConstants.SESSION_TAG;
    private static final DebugTag _CORE_TAG = DebugTag.createDebugTag("coreModel", _TAG);
    private static final DebugTag _EVENT_TAG = DebugTag.createDebugTag("session.event", null);
    private static final DebugTag _PROPERTY_TAG = DebugTag.createDebugTag("session.propertyChange",
                                                                          null);
    private transient SessionManager _sessionManager = null;
    /**
     * volatile so that the polling loop in _getSession sees a session or abandon flag set by
     * another thread.
     */
    private transient volatile ISession _session = null;
    private transient volatile boolean _abandoned = false;

    public ClientRemoteDelegate(SessionManager sessionManager)
    {
        _sessionManager = sessionManager;
    }

    /**
     * Returns at once without logging when a session is set. Otherwise it loops in 500 ms sleeps
     * and can return null if the wait ends through setAbandoned or a sleep exception; caller is
     * used only in log text.
     */
    private ISession _getSession(String caller)
    {
        if (_session == null)
        {
            boolean failed = false;
            while (_session == null && !failed && !_abandoned)
            {
                try
                {
                    Debug.println(Debug.INFORMATIONAL, _TAG,
                                  "ClientRemote method " + caller + " waiting for session to be set");
                    Thread.currentThread();
                    Thread.sleep(500);
                }
                catch (Exception ex)
                {
                    Debug.printStackTrace(Debug.CRITICAL, _TAG, "Trouble sleeping", ex);
                    failed = true;
                }
            }
            Debug.println(Debug.INFORMATIONAL, _TAG,
                          "Session is set, ClientRemote method " + caller + " proceding");
        }
        return _session;
    }

    /**
     * Must be given a non-null session; a null one trips the assertion after being stored.
     */
    public void setSession(ISession session)
    {
        _session = session;
        Debug.sanavAssert(_session != null, "ClientRemote session is null, that's not good");
    }

    public void setAbandoned()
    {
        _abandoned = true;
    }

    /**
     * Matches the only string IdentityVersionCompatibility accepts, "3.1".
     */
    public String getClientVersion()
    {
        return "3.1";
    }

    public void mirrorManagedElements(Collection coreModelEvents, Collection avcEvents)
        throws SANavClientException
    {
        String methodName = "mirrorManagedElements()";
        // This first lookup sits outside the try, so a failure here is not wrapped in
        // SANavClientException.
        if (_getSession(methodName).isAdministrativeSession())
        {
            // An administrative session drops both collections after logging the core model event
            // count.
            Debug.println(Debug.INFORMATIONAL, _TAG,
                          "Administrative session ignoring " + coreModelEvents.size() +
                          " CoreModelEvents");
            return;
        }
        try
        {
            Debug.println(Debug.INFORMATIONAL, _CORE_TAG,
                          "Entered " + methodName + " at " + System.currentTimeMillis());
            Debug.println(Debug.INFORMATIONAL, _CORE_TAG, "ClientRemote got call to " + methodName +
                          ", number of CoreModelEvents: " + coreModelEvents.size() +
                          "; number of AVCEvents: " + avcEvents.size());
            _getSession(methodName).getMEService().mirrorManagedElements(coreModelEvents, avcEvents);
        }
        catch (Exception ex)
        {
            String message = "Failed " + methodName;
            Debug.printStackTrace(Debug.CRITICAL, _TAG, message, ex);
            throw new SANavClientException(message, ex);
        }
        finally
        {
            // Runs in finally, so the leave time is logged on failure too.
            Debug.println(Debug.INFORMATIONAL, _CORE_TAG,
                          "Leaving " + methodName + " at " + System.currentTimeMillis());
        }
    }

    public void serverPropertyChange(PropertyChangeEvent evt) throws SANavClientException
    {
        String methodName = "serverPropertyChange()";
        try
        {
            // The new value may be null; both this line and the failure message print it as text.
            Debug.println(Debug.INFORMATIONAL, _PROPERTY_TAG,
                          "Got serverPropertyChange, property: " + evt.getPropertyName() +
                          "  value: " + evt.getNewValue());
            // Uses this delegate's session for the property, while the server-name check below
            // goes through the SessionManager's current session.
            _getSession(methodName).getServerPropertyProxy().set(evt.getPropertyName(),
                evt.getNewValue());
            // For "Server Name", each known ServerID whose IP host address equals the current
            // session's server is contacted, so two entries with one address are both contacted.
            if ( (evt.getPropertyName().equals("Server Name")) &&
                (_sessionManager.getCurrentSession() != null))
            {
                ServerID sessionServerID = _sessionManager.getCurrentSession().getServerID();
                List serverIDs = _sessionManager.getServerIDManager().getServerIDs();
                for (Iterator iter = serverIDs.iterator(); iter.hasNext(); )
                {
                    ServerID serverID = (ServerID) iter.next();
                    if (sessionServerID.getIPAddress().getHostAddress()
                        .equals(serverID.getIPAddress().getHostAddress()))
                    {
                        serverID.asynchronousContact();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            String message = "Failed " + methodName + " - Error setting property " +
                evt.getPropertyName() + " to " + evt.getNewValue();
            Debug.printStackTrace(Debug.CRITICAL, _TAG, message, ex);
            throw new SANavClientException(message, ex);
        }
    }

    public void message(MessageInfo messageInfo) throws SANavClientException
    {
        String methodName = "message()";
        try
        {
            // Only displays the message; any failure is logged and wrapped.
            MessageAction.showMessageAction(messageInfo);
        }
        catch (Exception ex)
        {
            String message = "Failed " + methodName;
            Debug.printStackTrace(Debug.CRITICAL, _TAG, message, ex);
            throw new SANavClientException(message, ex);
        }
    }

    public FileTransfer.Packet getNextFileTransferPacket(long sessionKey)
        throws FileTransferException
    {
        ISession session = _getSession("getNextFileTransferPacket()");
        // Reads the packet from this client's own FileTransfer for that key; its
        // FileTransferException reaches the caller unwrapped.
        return session.getFileTransfer().getPacket(sessionKey);
    }

    public void cancelFileTransferSession(long sessionKey)
        throws FileTransferException, SANavClientException
    {
        ISession session = _getSession("getNextFileTransferPacket()");
        FileTransfer.FileTransferSession fileTransferSession =
            session.getFileTransfer().getFileTransferSession(sessionKey);
        // An unknown key throws SANavClientException after snapshot() instead of returning
        // quietly.
        if (fileTransferSession == null)
        {
            SANavClientException ex = new SANavClientException("No FileTransferSession found for key: " +
                sessionKey);
            ex.snapshot();
            throw ex;
        }
        fileTransferSession.cancel();
    }

    public void discoveryZoningUpdated()
    {
        // Logs with a stack trace and takes no other action; the discoveryInfoChanged and
        // serverShutdown callbacks behave the same way.
        Debug.printStackTrace(Debug.CRITICAL, _TAG, "%%%STUB%%% discoveryZoningUpdated()");
    }

    public void eventsOccurred(List eventObjects) throws SANavClientException
    {
        String methodName = "eventsOccurred()";
        try
        {
            Debug.println(Debug.INFORMATIONAL, _EVENT_TAG,
                          "ClientRemote got eventsOccurred(), # of events: " + eventObjects.size());
            // The whole event list goes to the session's event manager in one call.
            _getSession(methodName).getEventManager().eventsOccurred(eventObjects);
        }
        catch (Exception ex)
        {
            String message = "Failed " + methodName;
            Debug.printStackTrace(Debug.CRITICAL, _TAG, message, ex);
            throw new SANavClientException(message, ex);
        }
    }

    public void discoveryInfoChanged(DiscoveryInfo discoveryInfo)
    {
        Debug.printStackTrace(Debug.CRITICAL, _TAG,
                              "%%%STUB%%% discoveryInfoChanged()" + discoveryInfo);
    }

    public void serverShutdown(String message)
    {
        Debug.printStackTrace(Debug.CRITICAL, _TAG, "%%%STUB%%% serverShutdown(), message: " + message);
    }

    public void policyEngineChanged() throws RemoteException, SANavClientException
    {
        String methodName = "serverPropertyChange()";
        try
        {
            // Records the policy change as the property "PolicyEngineChanged" with value true in
            // the session's property bean.
            _getSession(methodName).getServerPropertyProxy().set("PolicyEngineChanged",
                new Boolean(true));
        }
        catch (Exception ex)
        {
            String message = "Failed " + methodName + " - Error setting property " +
                "PolicyEngineChanged";
            Debug.printStackTrace(Debug.CRITICAL, _TAG, message, ex);
            throw new SANavClientException(message, ex);
        }
    }

    public void userChanged(User user)
    {
        _getSession("userChanged").userChanged(user);
    }

    /**
     * Does nothing if no session was ever set. Otherwise it builds a session from nulls, whose
     * constructor returns early, turns it into a placeholder and installs it as current. It then
     * cleans up the PerformanceModel singleton, while this delegate's own _session is left
     * unchanged.
     */
    public void sessionTerminated()
    {
        if (_session != null)
        {
            BradeRexSession session = new BradeRexSession(null, null);
            session.setRealSession(false);
            _sessionManager.setCurrentSession(session);
            PerformanceModel.getInstance().cleanUp();
        }
    }
}
