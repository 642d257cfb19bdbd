/*
 * Holds the client-side state of one login to a server: the login info, the wrapped ME service,
 * the event manager, the heartbeat, the file-transfer helper and a bean of properties pushed by
 * the server. The constructor builds all of these from a LoginInfo and starts the heartbeat and
 * the event manager. With a null LoginInfo it only creates the ME service wrapper and stores the
 * server ID, so the session stays inactive. Server calls go through the login info's remote
 * interfaces and carry its client token. setRealSession(false) swaps the login, model, event,
 * heartbeat, user and license objects for placeholders, and getLicense and logout check that flag
 * before any remote call.
 */
package com.braderex.newclient.session;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.MEService;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.eventsystem.EventManager;
import com.braderex.common.eventsystem.IEventManager;
import com.braderex.common.exception.FileTransferException;
import com.braderex.common.heartbeat.Heartbeat;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseInfo;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.sanmgr.data.BasicLoginInfo;
import com.braderex.common.sanmgr.data.LoginInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.system.IPropertyFacade;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.system.IGraphSource;

import java.rmi.RemoteException;

public class BradeRexSession implements ISession
{
    private final DebugTag _TAG = BradeRexClientConstants.SESSION_TAG;

    /**
     * Built before the null-login check, so even a placeholder session has a model service; the
     * wrapper gets this session as a back-reference.
     */
    private ClientMEServiceWrapper _meService = null;
    private BasicLoginInfo _basicLoginInfo = null;
    private ILicense _license = null;

    /**
     * True only after construction with a non-null LoginInfo; logout and setRealSession(false)
     * clear it, and both file-transfer methods throw while it is false.
     */
    private boolean _isSessionActive = false;

    private IPropertyFacade _propertyFacade = null;

    private IGraphSource _graphSource = null;

    private EventManager _eventManager = null;

    private User _sessionUser = null;
    private int _role = 0;

    private boolean _isLocalSession = false;

    private ServerID _serverID = null;

    /**
     * Holds NO_MODE (-1), SAN_MODE (0) or PLAN_MODE (1) from ISession; the initial 0 equals
     * SAN_MODE before any view is selected.
     */
    private int _mode = 0;

    private String _viewName = "MyView";

    /**
     * When false, this is a placeholder installed after the server session ended, and getLicense
     * and logout skip the server.
     */
    private boolean _isRealSession = true;

    private FileTransfer _fileTransfer = null;

    /**
     * Filled by ClientRemoteDelegate.serverPropertyChange and policyEngineChanged; getLicense
     * reads LICENSE_PROPERTY from it before asking the server.
     */
    private ServerPropertyBean _serverPropertyBean = new ServerPropertyBean();

    transient private Heartbeat _heartbeat = null;

    /**
     * Set from the JVM system property "admin", false when absent; an administrative session skips
     * the model refresh in selectView, and the delegate drops core model events for it.
     */
    transient private boolean _administrativeSession = false;

    public BradeRexSession(LoginInfo loginInfo, ServerID serverID)
    {
        IMEService backingMEService = new MEService(false);
        _meService = new ClientMEServiceWrapper(backingMEService, this);
        _serverID = serverID;
        // A null LoginInfo ends construction here, which is why
        // ClientRemoteDelegate.sessionTerminated can call this constructor with nulls for both
        // arguments.
        if (loginInfo == null)
        {
            return;
        }
        _basicLoginInfo = new BasicLoginInfo(loginInfo);
        _isSessionActive = true;
        _viewName = "MyView";
        _license = loginInfo.getLicense();
        _eventManager = new EventManager();
        _sessionUser = loginInfo.getUser();
        _role = loginInfo.getRole();

        _fileTransfer = new FileTransfer(this);

        // monitor the session heartbeat
        _heartbeat = new Heartbeat( ( (BasicLoginInfo) loginInfo).getIPingInterface(),
                                   "SessionHeartbeat");
        // The LoginInfo must really be a BasicLoginInfo, because the heartbeat setup casts it; any
        // other subtype fails with ClassCastException.
        _heartbeat.setClientToken( ( (BasicLoginInfo) loginInfo).getClientToken());
        _heartbeat.monitor();

        _eventManager.startup();

        // serverID must be non-null whenever loginInfo is non-null; only the null-login path
        // returns before this dereference.
        if (serverID.isLocal())
        {
            _isLocalSession = true;
        }
        _administrativeSession = PropertiesUtil.getBoolean(System.getProperties(), "admin", false);
        if (isAdministrativeSession())
        {
            Debug.println(Debug.INFORMATIONAL, _TAG, "This will be an administrative session");
        }
    }

    public BasicLoginInfo getBasicLoginInfo()
    {
        return _basicLoginInfo;
    }

    public ServerID getServerID()
    {
        return _serverID;
    }

    public int getMode()
    {
        return _mode;
    }

    public void setMode(int mode)
    {
        _mode = mode;
    }

    public User getUser()
    {
        return _sessionUser;
    }

    public int getRole()
    {
        return _role;
    }

    public String getViewName()
    {
        return _viewName;
    }

    public void setViewName(String name)
    {
        _viewName = name;
    }

    /**
     * A placeholder session gets a fresh LicenseInfo. A real session first uses the license pushed
     * into the property bean, then asks the server, and returns null if that call fails, since the
     * failure is only logged.
     */
    public ILicense getLicense()
    {
        if (!isRealSession())
        {
            return new LicenseInfo();
        }
        ILicense license = (ILicense) _serverPropertyBean.get(LICENSE_PROPERTY);
        if (license == null)
        {
            try
            {
                license = _basicLoginInfo.getILoginInterface().getLicense();
            }
            catch (Exception rex)
            {
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.LICENSE_TAG,
                              "Failed to get license");
            }
        }
        return license;
    }

    public ClientMEServiceWrapper getMEService()
    {
        return _meService;
    }

    public boolean isSessionActive()
    {
        return _isSessionActive;
    }

    public IPropertyFacade getPropertyFacade()
    {
        return _propertyFacade;
    }

    public IGraphSource getGraphSource()
    {
        return _graphSource;
    }

    public IEventManager getEventManager()
    {
        return _eventManager;
    }

    public FileTransfer getFileTransfer()
    {
        return _fileTransfer;
    }

    public ServerPropertyBean getServerPropertyProxy()
    {
        return _serverPropertyBean;
    }

    /**
     * A placeholder session only marks itself inactive and leaves its placeholder heartbeat alone.
     */
    public void logout()
    {
        if (!isRealSession())
        {
            _isSessionActive = false;
            return;
        }
        try
        {
            _basicLoginInfo.getILoginInterface().logout(_basicLoginInfo.getClientToken());
        }
        catch (Exception ex)
        {
            // A failed server logout is logged and ignored, so the local teardown below still
            // runs.
            Debug.println(Debug.INFORMATIONAL, _TAG, "Failed to log out client " +
                          _basicLoginInfo.getClientToken() +
                          ", this is expected if the old session was stale - " + ex.getMessage());
        }
        // The session is marked inactive and the heartbeat is silenced and defibrillated whether
        // or not the remote logout succeeded.
        _isSessionActive = false;
        _heartbeat.setDebugSilent(true);
        _heartbeat.defibrillate();
    }

    public void selectView(String viewName) throws SANavActionException
    {
        if (viewName == null)
        {
            throw new SANavActionException("Called BradeRexSession::selectView with null view name");
        }
        IMEService.IMemento coreModelMemento = null;
        try
        {
            coreModelMemento = getBasicLoginInfo().getISanMgrInterface().selectView(getBasicLoginInfo().
                getClientToken(), viewName);
        }
        catch (Exception ex)
        {
            // The failure is not rethrown, so the refresh below still runs, with a null memento.
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to select view " + viewName, ex);
        }
        if (isAdministrativeSession())
        {
            Debug.println(Debug.INFORMATIONAL, _TAG,
                          "This is an administrative session, not loading core model with initial memento");
        }
        else
        {
            try
            {
                getMEService().refresh(coreModelMemento);
            }
            catch (Exception ex)
            {
                // A failed refresh leaves mode at NO_MODE (-1) and not at its earlier value.
                _mode = NO_MODE;
                throw new SANavActionException("Failed to refresh MEService", ex);
            }
        }
        // Reached for administrative sessions too, so they report SAN_MODE without loading the
        // model.
        _mode = SAN_MODE;
    }

    /**
     * clientKey is not sent; only the login's client token and sessionKey go to the server. Remote
     * and server failures are wrapped as FileTransferException, and an inactive session throws
     * instead of returning null.
     */
    public FileTransfer.Packet getNextFileTransferPacket(long clientKey, long sessionKey)
        throws FileTransferException
    {
        FileTransfer.Packet packet = null;
        if (isSessionActive())
        {
            try
            {
                packet = getBasicLoginInfo().getISanMgrInterface().getNextFileTransferPacket(
                    getBasicLoginInfo().getClientToken(), sessionKey);
            }
            catch (RemoteException ex)
            {
                throw new FileTransferException("Middleware failed during packet transfer", ex);
            }
            catch (SANMgrException ex)
            {
                throw new FileTransferException("Server authorization failed during packet transfer",
                                                ex);
            }
        }
        else
        {
            throw new FileTransferException(
                "Client not logged in to server, can't get next file transfer packet for session " +
                sessionKey);
        }
        return packet;
    }

    public boolean isAdministrativeSession()
    {
        return _administrativeSession;
    }

    /**
     * Same checks and wrapping as getNextFileTransferPacket; clientKey is again unused.
     */
    public void cancelFileTransferSession(long clientKey, long sessionKey)
        throws FileTransferException
    {
        if (isSessionActive())
        {
            try
            {
                getBasicLoginInfo().getISanMgrInterface().cancelFileTransferSession(
                    getBasicLoginInfo().getClientToken(), sessionKey);
            }
            catch (RemoteException ex)
            {
                throw new FileTransferException("Middleware failed during file transfer cancel", ex);
            }
            catch (SANMgrException ex)
            {
                throw new FileTransferException(
                    "Server authorization failed during file transfer cancel", ex);
            }
        }
        else
        {
            throw new FileTransferException(
                "Client not logged in to server, can't cancel file transfer for " + sessionKey);
        }
    }

    public Heartbeat getSessionHeartbeat()
    {
        return _heartbeat;
    }

    public boolean isLocalSession()
    {
        return _isLocalSession;
    }

    /**
     * Called by ClientRemoteDelegate.userChanged when the server reports a new user for this
     * session.
     */
    public void userChanged(User user)
    {
        _sessionUser = user;
        Debug.println(Debug.INFORMATIONAL, _TAG, "User " + _sessionUser + " has changed");
    }

    public boolean isRealSession()
    {
        return _isRealSession;
    }

    // this is here so that ClientRemoteDelegate is NPE safe in the case where
    // an SA Server session is terminated.
    public void setRealSession(boolean b)
    {
        _isRealSession = b;
        if (!b)
        {
            // The placeholders are an empty login with a -1 field, a fresh model wrapper and event
            // manager, server "localhost", a heartbeat with no ping interface, user "fake user"
            // and view "empty view". The file-transfer helper and the property bean are kept, and
            // passing true only sets the flag.
            _basicLoginInfo = new BasicLoginInfo(null, null, null, null, null, -1, 0);
            _meService = new ClientMEServiceWrapper(new MEService(false), this);
            _eventManager = new EventManager();
            _serverID = new ServerID("localhost");
            _heartbeat = new Heartbeat(null, "FakeSessionHeartbeat");
            _isSessionActive = false;
            _sessionUser = new User("fake user", "foo", 0, "fake user", false, "", null);
            _role = 0;
            _viewName = "empty view";
            _license = new LicenseInfo();
        }
    }
}
