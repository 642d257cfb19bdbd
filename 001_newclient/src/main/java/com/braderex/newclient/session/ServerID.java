/*
 * Keeps the persisted client-side record of one server: its canonical address key, the saved login
 * credentials, and what was last learned from the server (name, version, license, remote login
 * handle). contact() runs a state machine from NOT_IN_CONTACT through CONTACTING_NOT_IN_CONTACT
 * and CONTACTING_NOT_READY to READY. It looks the server up, records the contact, waits for
 * readiness and then refreshes the server properties through _discover(). On failure,
 * _lostContact() drops the handle and returns to NOT_IN_CONTACT. Each state change is announced to
 * registered ChangeListeners through _fireStateChanged(), and asynchronousContact() runs the same
 * synchronized contact() on its own thread. The update methods merge data from another instance
 * with the same host address, and readObject() rebuilds the address after deserialization, when
 * the transient state, listeners and handle come back empty.
 */
package com.braderex.newclient.session;

import com.braderex.common.coremodel.IPAddress;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.VersionIncompatibleException;
import com.braderex.common.license.ILicense;
import com.braderex.common.license.LicenseInfo;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.LookupTimeoutException;
import com.braderex.common.sanmgr.RemoteLookupException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.ServerLookupInfo;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.IPubliclyCloneable;
import com.braderex.newclient.BradeRexClientConstants;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Information on a server that the client has made contact with in the past.  Includes server information that is necessary on each connect.
 * <p>
 * This is state information that is persisted by the client. 
 * <p>
 * ServerID objects do not lock until a contact is attempted.
 */
public class ServerID implements Serializable, IPubliclyCloneable, Comparable
{
    /**
     * Fixed at 1, and _DiscoveredInfo uses the same value, because instances of both are written
     * out as persisted client state.
     */
    static final long serialVersionUID = 1;
    private static final DebugTag _TAG = BradeRexClientConstants.SESSION_TAG;

    /**
     * Contact states in the order contact() moves through them; isContacting() treats the middle
     * two as in progress, and _stateToString() names each one for logs.
     */
    public static final int NOT_IN_CONTACT = 0;
    public static final int CONTACTING_NOT_IN_CONTACT = 1;
    public static final int CONTACTING_NOT_READY = 2;
    public static final int READY = 3;

    private int _contactID = 0;
    private IPAddress _ipAddress = null;
    /**
     * Canonical address string, or "localhost" when the constructor finds the server is this
     * machine; match() compares against it and readObject() rebuilds _ipAddress from it.
     */
    private String _key = null;

    private String _userID = null;
    /**
     * Starts non-null but becomes null after setSavePassword(false), so readers of getPassword()
     * must allow for null.
     */
    private User.Password _password = new User.Password();
    private boolean _savePassword = false;
    /**
     * Created lazily by addChangeListener(); being transient, it is null again after
     * deserialization, and clone() also resets it.
     */
    private transient Collection _listeners = null;

    /**
     * Server-reported data grouped in one object; its login handle is transient, so a deserialized
     * instance has none until it contacts again.
     */
    private _DiscoveredInfo _discoveredInfo = null;

    /**
     * Set to construction time, so a new instance reports a failure time until _madeContact() sets
     * it to 0.
     */
    private long _lastContactFailure = System.currentTimeMillis();
    private long _contactTimeout = 15000; // 15 seconds
    private transient Thread _contactThread = null;
    private long _contactStarted = 0;

    // state information
    private transient int _state = NOT_IN_CONTACT;
    /**
     * True only while contact() is running; asynchronousContact() reads it to avoid starting a
     * thread during a contact, and the finally block of contact() clears it.
     */
    private transient boolean _contacting = false;
    private boolean _local = false;
    private boolean _displayAsName = false;


    /**
     * Constructor for ServerID.
     */
    public ServerID(String serverIPAddress)
    {
        // Canonicalizing first lets different spellings of the same address produce the same key.
        _key = IPUtil.toCanonicalIPAddressString(serverIPAddress);
        
        try
        {
            _ipAddress = new IPAddress(_key);
        }
        catch (UnknownHostException uhe)
        {
            // An unresolvable address becomes an IllegalArgumentException carrying the lookup
            // failure as its cause, so no instance exists without an address.
            IllegalArgumentException iae =
                new IllegalArgumentException("Cannot resolve server address " + serverIPAddress);
            iae.initCause(uhe);
            throw iae;
        }

        // The server counts as local either when IPUtil calls the given address local or when its
        // resolved address, in canonical form, equals this machine's host address.
        String canonicalServerIPAddress =
            IPUtil.toCanonicalIPAddressString(_ipAddress.getHostAddress());
        if (IPUtil.isLocal(_key) || IPUtil.getHostAddress().equals(canonicalServerIPAddress))
        {
            _local = true;
            // Local servers are keyed as "localhost", so match() then succeeds for that name
            // rather than for the numeric address.
            _key = "localhost";

            // If "localhost" cannot be resolved, the assignment never happens and _ipAddress keeps
            // the address resolved above.
            try
            {
                _ipAddress = new IPAddress(_key);
            }
            catch (UnknownHostException uhe)
            {
            }
        }

        // Local or DNS-named servers are shown by name rather than by number.
        _displayAsName = (_local || _ipAddress.isDNSAddress());

        _discoveredInfo = new _DiscoveredInfo();
    }

    //
    // *****  Public accessors and helper functions
    //
    public IPAddress getIPAddress()
    {
        return _ipAddress;
    }

    public String getKey()
    {
        return _key;
    }

    public boolean isLocal()
    {
        return _local;
    }
    
    public boolean isName()
    {
        return _displayAsName;
    }

    public String getUserID()
    {
        return _userID;
    }

    public void setUserID(String userID)
    {
        _userID = userID;
    }

    public User.Password getPassword()
    {
        return _password;
    }

    /**
     * Recreates the password holder, because setSavePassword(false) sets it to null.
     */
    public void setPasswordClearText(String clearText)
    {
        if (_password == null)
        {
            _password = new User.Password();
        }
        _password.setClearText(clearText);
    }

    public boolean isSavePassword()
    {
        return _savePassword;
    }

    public void setSavePassword(boolean b)
    {
        _savePassword = b;
        // Turning saving off also discards the user ID and password, so they must be entered again
        // before the next login.
        if (!b)
        {
            _userID = null;
            _password = null;
        }
    }

    public String getServerName()
    {
        return _discoveredInfo.serverName;
    }

    public void setServerName(String name)
    {
        _discoveredInfo.serverName = name;
    }

    public LicenseInfo getLicense()
    {
        return _discoveredInfo.license;
    }

    public long getLastContactTime()
    {
        return _discoveredInfo.lastContact;
    }

    public ILogin getILogin()
    {
        return _discoveredInfo.iLogin;
    }

    public String getServerVersion()
    {
        return _discoveredInfo.serverVersion;
    }

    public long getLastFailureToContactTime()
    {
        return _lastContactFailure;
    }

    public void setILogin(ILogin iLogin)
    {
        _discoveredInfo.iLogin = iLogin;
    }
    
    public int getState()
    {
        return _state;
    }

    /**
     * Case-insensitive match against the key, so for a local server only "localhost" matches.
     */
    public boolean match(String ip)
    {
        return _key.equalsIgnoreCase(ip);
    }

    /**
     * Based on the state value, not on the _contacting flag, so it reflects what listeners were
     * told.
     */
    public boolean isContacting()
    {
        return (getState() == ServerID.CONTACTING_NOT_IN_CONTACT)
            || (getState() == ServerID.CONTACTING_NOT_READY);
    }
    
    //
    // *****  Interface for state change listeners
    //
    public void addChangeListener(ChangeListener l)
    {
        if (_listeners == null)
        {
            // A copy-on-write set ignores duplicate listeners and lets _fireStateChanged() iterate
            // while listeners are added or removed.
            _listeners = new CopyOnWriteArraySet();
        }
        _listeners.add(l);
    }

    public synchronized void removeChangeListener(ChangeListener l)
    {
        // Removing a listener before any listener was added is a no-op.
        if (_listeners == null)
        {
            return;
        }
        _listeners.remove(l);
    }

    /**
     * Records the failure time, logs only when the server had been ready or was being waited on,
     * drops the handle and fires NOT_IN_CONTACT. Name, version and license stay as last seen.
     */
    private void _lostContact()
    {
        _lastContactFailure = System.currentTimeMillis();
        if ((getState() == READY) || (getState() == CONTACTING_NOT_READY))
        {
            Debug.println(
                Debug.INFORMATIONAL,
                _TAG,
                "ServerID lost contact with " + _ipAddress.getHostAddress() + 
                " at " + Debug.getDebugTimestamp(_lastContactFailure));
        }

        _discoveredInfo.iLogin = null;
        _setState(NOT_IN_CONTACT);
    }

    /**
     * Listeners are notified on every call, even when the new state equals the old one.
     */
    private void _setState(int state)
    {
        _state = state;
        _fireStateChanged();
    }

    /**
     * Marks a successful lookup: contact time now, failure time cleared to 0, handle and version
     * taken from the lookup result. It neither changes the state nor notifies listeners.
     */
    private void _madeContact(ServerLookupInfo info)
    {
        _discoveredInfo.lastContact = System.currentTimeMillis();
        _lastContactFailure = 0;
        _discoveredInfo.iLogin = (ILogin) info.getRemote();
        _discoveredInfo.serverVersion = info.getVersion();

        Debug.println(
            Debug.INFORMATIONAL,
            _TAG,
            "ServerID made contact with " + _ipAddress.getHostAddress() + " version " + 
            _discoveredInfo.serverVersion);
    }

    /**
     * Synchronized on this instance; listeners run on whichever thread changed the state, which
     * for asynchronousContact() is the background thread.
     */
    private synchronized void _fireStateChanged()
    {
        if (_listeners == null)
        {
            return;
        }

        ChangeEvent ev = new ChangeEvent(this);
        for (Iterator itr = _listeners.iterator(); itr.hasNext();)
        {
            ((ChangeListener) itr.next()).stateChanged(ev);
        }
    }

    /**
     * This is similar to contact() except that it returns immediately and the contact method is
     * synchronized to block on the start of the asynchronous contact thread.
     *
     * @see #contact()
     */
    public void asynchronousContact()
    {
        // Returns at once while contact() is running, so repeated requests do not queue more
        // threads behind the synchronized method.
        if (_contacting)
        {
            return;
        }
        
        Runnable contactRunnable = new Runnable()
        {
            public void run()
            {
                // Failures are only logged here; callers of asynchronousContact() learn the
                // outcome through listeners or getState().
                try
                {
                    contact();
                }
                catch (Exception ex)
                {
                    Debug.println(
                        Debug.INFORMATIONAL,
                        _TAG,
                        "Failed to contact " + ServerID.this.toString() + " asynchronously");
                }
            }
        };
        
        // A new thread is started for each call that gets past the check, named after the server's
        // host address.
        Thread t = new Thread(contactRunnable, "Asynchronous contact of " + getIPAddress().getHostAddress());
        t.start();        
    }
    
    /**
     * Contacts the server and blocks until it is ready to perform work.
     *
     * @throws RemoteLookupException
     *                         Something bad happened (RMI error)
     * @throws LookupTimeoutException
     *                          Server contact timeout
     */
    synchronized public ILogin contact()
        throws RemoteLookupException, LookupTimeoutException, RemoteException, VersionIncompatibleException
    {
        try
        {
            // Cleared in the finally block below, whatever path leaves the method.
            _contacting = true;
            ServerLookupInfo info = null;
                                    
            // 	Is this at least ready? because if so, we are done
            if (_state == READY)
            {
                // A READY state with no handle is reset here; the isReady() call below then fails
                // on the null handle, the catch logs it, and the code falls through to a fresh
                // lookup.
                if (_discoveredInfo.iLogin == null)
                {
                    Debug.printStackTrace(
                        Debug.CRITICAL,
                        _TAG,
                        "How did we get in this state? - server ready but null ILogin");
                    _lostContact();
                }

                try
                {
                    Debug.println(
                        Debug.INFORMATIONAL,
                        _TAG,
                        "Checking up on " + getIPAddress().getHostAddress());
                    
                    // Readiness is sampled before _discover() refreshes name, version and license,
                    // which waits for readiness again and may fire listeners.
                    boolean b = _discoveredInfo.iLogin.isReady();
                    String oldServerVersion = _discoveredInfo.serverVersion;
                    _discover();

                    // check to see if the server had its real version become something the client now
                    // knows is not compatible
                    if (_discoveredInfo.serverVersion != null)
                    {
                        // The existing handle is reused only when the version is non-null,
                        // unchanged and isReady() was true. For example, a version that was "2.1"
                        // and is now "2.2" is logged and forces a full reconnect through the
                        // lookup below.
                        if (!_discoveredInfo.serverVersion.equals(oldServerVersion))
                        {
                            Debug.println(
                                Debug.INFORMATIONAL,
                                _TAG,
                                "Server version changed out from under us, was " +
                                oldServerVersion + " now it is " + _discoveredInfo.serverVersion);
                        }
                        else if (b)
                        {
                            return _discoveredInfo.iLogin;
                        }
                    }
                }
                catch (Exception ex)
                {
                    Debug.println(
                        Debug.INFORMATIONAL,
                        _TAG,
                        "Thought we were in contact, but found otherwise - ServerID " + 
                        getIPAddress().getHostAddress() + " - " + ex.getMessage());
                }

                // Reached whenever the health check did not return, so the lookup below starts
                // from NOT_IN_CONTACT.
                _lostContact();
            }

            // Already in a contacting state here is unexpected, so reset and return
            if ((_state == CONTACTING_NOT_IN_CONTACT) || (_state == CONTACTING_NOT_READY))
            {
                Debug.printStackTrace(
                    Debug.INFORMATIONAL,
                    _TAG,
                    "We are already contacting ServerID " + getIPAddress().getHostAddress() + 
                    " (state=" + getState() + ") so we shouldn't get here");
                // _lostContact() has just cleared the handle, so this path returns null to the
                // caller rather than throwing.
                _lostContact();
                return _discoveredInfo.iLogin;
            }

            // We are not in contact, so find the server
            try
            {
                // Listeners learn that a lookup is under way before the blocking lookup call.
                _setState(CONTACTING_NOT_IN_CONTACT);                
                // The lookup is made with the client's version rules against the server's host
                // address under the name "SANMgr".
                info =
                    ServerLookupTimedTask.getServerLookupInfo(
                        IdentityVersionCompatibility.getVersionCompatibility(), 
                        getIPAddress().getHostAddress(),
                        "SANMgr",
                        "ServerID " + toString() + "ServerID::contact()");

                if (info != null)
                {
                    Debug.println(
                        Debug.INFORMATIONAL, 
                        _TAG, 
                        "Found server of version " + info.getVersion() + "  iLogin: " + info.getRemote());
                    // For a compatible version this adopts the handle and runs the full property
                    // refresh; for an incompatible one it records the version and clears the
                    // handle.
                    _discover(info);
                }
            }
            catch (RemoteLookupException lookupError)
            {
                _lostContact();
                Debug.println(
                    Debug.INFORMATIONAL,
                    _TAG,
                    "ServerID for " + _ipAddress.getHostAddress() + 
                    " did not find remote - " + lookupError.getMessage());
                throw lookupError;
            }
            catch (VersionIncompatibleException versionError)
            {
                // _lostContact() does not set the version field, so save it
                _discoveredInfo.serverVersion = versionError.getVersion();
                // The incompatible version stays visible through getServerVersion() after the
                // reset, because _lostContact() leaves the version untouched.
                _lostContact();

                Debug.println(
                    Debug.INFORMATIONAL,
                    _TAG,
                    "ServerID for " + _ipAddress.getHostAddress() + 
                    " found remote of incompatible version " + versionError.getVersion() + 
                    " - " + versionError.getMessage());
                throw versionError;
            }
            catch (SANMgrException discoverError)
            {
                _lostContact();
                // Property-refresh failures during the lookup reach the caller as a
                // RemoteLookupException with the original message.
                throw new RemoteLookupException(
                    "ServerID for " + _ipAddress.getHostAddress() + 
                    " had error discovering info from server - " + discoverError.getMessage());
            }
            
            // A lookup that returns nothing is reported as a failed lookup, not as a timeout.
            if ((info == null))
            {
                _lostContact();
                Debug.println(
                    Debug.INFORMATIONAL,
                    _TAG,
                    "ServerID for " + _ipAddress.getHostAddress() + " did not find remote");
                throw new RemoteLookupException("Got a null ILogin or ServerLookupInfo");
            }

            //
            //    Server found - record the contact
            //
            _madeContact(info);
            // if we couldn't get the proxy then the server
            // will never be ready
            if (info.getRemote() == null)
            {
                // Without a remote proxy the server can never become ready, so this returns null
                // instead of throwing; callers must check for null.
                _lostContact();
                return null;
            }

            long startTime = 0;
            // Holds the time waited in whole seconds; integer division truncates, so 95400 ms
            // waited is reported as 95.
            long waitTime = 0; // seconds
            try
            {
                // Listeners see the server as found but not yet ready while the wait below blocks.
                _setState(CONTACTING_NOT_READY);

                //
                //    With contact information stored - wait for it to be ready
                //        - wait for 999999999, which is a long time.
                //
                startTime = System.currentTimeMillis();                    
                Debug.println(Debug.INFORMATIONAL, _TAG, "waiting for serverReady: " + startTime);
                    
                // The wait result replaces the stored handle; a null result means the server never
                // reported ready and is handled as a timeout just below.
                _discoveredInfo.iLogin =
                    SessionUtil.waitForServerReady(
                        _discoveredInfo.iLogin, 
                        999999999,
                        "ServerID " + getIPAddress().getHostAddress() + " contact()");
                                
                Debug.println(
                    Debug.INFORMATIONAL, 
                    _TAG, 
                    "returned from serverReady, iLogin: " + (_discoveredInfo.iLogin == null ? "null" : "found"));
            }
            catch (RemoteException remoteError)
            {
                // Elapsed milliseconds converted to seconds for the message, for example 120999 ms
                // gives 120.
                waitTime = (System.currentTimeMillis() - startTime) / 1000L;
                _lostContact();
                throw new LookupTimeoutException(
                    "Found server " + getIPAddress().getHostAddress() +
                    " but timed out waiting for it to be ready - waited " + waitTime + " seconds",
                    remoteError);
            }
                
            // A wait that ends without a handle is reported with the same timeout exception as a
            // remote error during the wait.
            if (_discoveredInfo.iLogin == null)
            {
                waitTime = (System.currentTimeMillis() - startTime) / 1000L;
                _lostContact();
                throw new LookupTimeoutException(
                    "Found server " + getIPAddress().getHostAddress() +
                    " but timed out waiting for it to be ready - waited " + waitTime + " seconds");
            }

            //
            // Read the remaining server properties before declaring the server ready.
            //
            try
            {
                Debug.println(
                    Debug.INFORMATIONAL, 
                    _TAG, 
                    "discovering further server information");
                // A second full refresh after readiness, so name, version and license reflect the
                // ready server before READY is announced.
                _discover();
            }
            catch (Exception discoverError)
            {
                Debug.printStackTrace(
                    Debug.CRITICAL, 
                    _TAG, 
                    "Unfortunate - we made contact and started discovering properties of the server and then had a problem",
                    discoverError);
                // _lostContact() clears the handle, so the return below gives the caller null
                // after a failed refresh.
                _lostContact();
                return _discoveredInfo.iLogin;
            }

            // READY is set only after the lookup, the readiness wait and the property refresh have
            // all succeeded.
            _setState(READY);

            Debug.println(
                Debug.INFORMATIONAL, 
                _TAG, 
                "done discovering further server information, state: " + _state);

            return _discoveredInfo.iLogin;
        }
        catch (RemoteLookupException err)
        {
            // These two exception types are rethrown as they are, so the wrapping below does not
            // apply to them.
            throw err;
        }
        catch (LookupTimeoutException err)
        {
            throw err;
        }
        catch (Exception err)
        {
            // Any other exception is logged with its stack trace and wrapped, so callers mostly
            // see lookup-style exceptions.
            Debug.printStackTrace(
                Debug.CRITICAL,
                _TAG,
                "ServerID::contact() has an exception - " + err.getMessage(),
                err);
            throw new RemoteLookupException(err);
        }
        finally
        {
            // Safety net for exits that skipped _lostContact(), such as an unchecked exception
            // during the readiness wait, which would otherwise leave the state at
            // CONTACTING_NOT_READY.
            if ((getState() == CONTACTING_NOT_IN_CONTACT)
                || (getState() == CONTACTING_NOT_READY))
            {
                Debug.printStackTrace(
                    Debug.CRITICAL,
                    _TAG,
                    "Exiting ServerID::contact() with state " + _stateToString(getState()) + ", forcing lostContact()");
                _lostContact();
            }
            // Cleared last, so asynchronousContact() can start a new attempt only after the state
            // has settled.
            _contacting = false;
        }
    }

    /**
     * Uses the new connection infrastructure version checking
     *
     * @throws RemoteException
     * @throws SANMgrException
     */
    private void _discover(ServerLookupInfo info) 
        throws RemoteException, SANMgrException
    {
        // Compatible versions adopt the lookup's handle and run the full refresh. Incompatible
        // ones record the version, clear the handle and notify listeners without a state change.
        // Remote and SANMgr exceptions are logged and rethrown unchanged.
        try
        {
            String version = info.getVersion();
            if (IdentityVersionCompatibility.getVersionCompatibility().
                isVersionCompatible(version))
            {
                _discoveredInfo.iLogin = (ILogin) info.getRemote();
                _discover();
            }
            else
            {
                _discoveredInfo.serverVersion = info.getVersion();
                _discoveredInfo.iLogin = null;
                // Fired even though the state value is unchanged, so listeners can read the
                // incompatible version.
                this._fireStateChanged();
                Debug.println(
                    Debug.INFORMATIONAL, 
                    _TAG, 
                    "Server " + getIPAddress().getHostName() + " is not a version I can talk to: " + 
                    info.getVersion());
            }
        }
        catch (RemoteException ex)
        {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "_discover(info) got an exception", ex);
            throw ex;
        }
        catch (SANMgrException ex)
        {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "_discover(info) got an exception", ex);
            throw ex;
        }
    }

    /**
     * Refreshes name, version and license through the stored handle after waiting for the server
     * to be ready. Listeners are notified only when the name or the version changed; a license
     * change alone does not notify. With no handle it logs and returns without error.
     */
    private void _discover() throws RemoteException, SANMgrException
    {
        // shouldn't be possible, but rule it out first
        if (_discoveredInfo.iLogin == null)
        {
            Debug.printStackTrace(
                Debug.CRITICAL,
                _TAG,
                "How did we get here with null ILogin?");
            return;
        }

        // Get name and license next as these may not be available.
        boolean stateChanged = false;
        // Set before any remote call, so the contact time advances even when the refresh then
        // fails.
        _discoveredInfo.lastContact = System.currentTimeMillis();

        // Can't compare string with null so handle that here.
        // Also handle when server name goes from null to not null.
        String oldServerName = _discoveredInfo.serverName;
        if (_discoveredInfo.iLogin == null)
        {
            throw new SANMgrException(
                "How did ServerID get here to _discover() with null ILogin?");
        }

        // The returned handle is checked only for null; the calls below keep using the stored
        // handle.
        ILogin iLogin =
            SessionUtil.waitForServerReady(
                _discoveredInfo.iLogin, 
                60000,
                "ServerID::_discover() - " + getIPAddress().getHostName());

        if (iLogin == null)
        {
            throw new SANMgrException(
                "Timed out Waiting for server to be ready - " + 
                getIPAddress().getHostName());
        }

        String serverName = _discoveredInfo.iLogin.getServerName();
        // Null-safe comparison: null to "A" counts as a change, "A" to null counts as a change
        // through equals(null), and null to null does not.
        if (oldServerName == null)
        {
            if (serverName != null)
            {
                stateChanged = true;
            }
        }
        else
        {
            if (!oldServerName.equals(serverName))
            {
                stateChanged = true;
            }
        }
        _discoveredInfo.serverName = serverName;

        // Can't compare string with null so handle that here.
        // Also handle when server version goes from null to not null.
        String oldVersion = _discoveredInfo.serverVersion;
        String serverVersion = _discoveredInfo.iLogin.getServerVersion();
        // Same null-safe rule as for the name, applied to the version.
        if (oldVersion == null)
        {
            if (serverVersion != null)
            {
                stateChanged = true;
            }
        }
        else
        {
            if (!oldVersion.equals(serverVersion))
            {
                stateChanged = true;
            }
        }
        _discoveredInfo.serverVersion = serverVersion;

        ILicense license = _discoveredInfo.iLogin.getLicense();
        // A missing license clears the stored one; otherwise the remote license is wrapped in a
        // new LicenseInfo.
        if (license == null)
        {
            _discoveredInfo.license = null;
        }
        else
        {
            _discoveredInfo.license = new LicenseInfo(license);
        }

        // things that we care about have changed - make sure that whoever cares knows
        if (stateChanged)
        {
            _fireStateChanged();
        }
    }

    //
    // *****    Update this server from another server with the same address.
    //

    public void update(ServerID otherServerID)
    {
        // Instances for different host addresses are silently ignored; each helper below repeats
        // the same check so it can also be called on its own.
        if (!getIPAddress().getHostAddress().equals(otherServerID.getIPAddress().getHostAddress()))
        {
            return;
        }

        updateDiscoveredInformation(otherServerID);
        updateUserEnteredInformation(otherServerID);
    }

    /**
     * Update discovered information in a server from another server. Discovered information is things like name, iLogin, last contact time and so forth.
     */
    public void updateDiscoveredInformation(ServerID otherServerID)
    {
        if (!getIPAddress().getHostAddress().equals(otherServerID.getIPAddress().getHostAddress()))
        {
            return;
        }

        // The more recent contact wins; for example, other lastContact 5000 against this 3000
        // copies name, license, contact time and handle, while equal times copy nothing. The
        // server version is not copied.
        if (otherServerID.getLastContactTime() > getLastContactTime())
        {
            _discoveredInfo.serverName = otherServerID._discoveredInfo.serverName;
            _discoveredInfo.license = otherServerID._discoveredInfo.license;
            _discoveredInfo.lastContact = otherServerID._discoveredInfo.lastContact;
            _discoveredInfo.iLogin = otherServerID._discoveredInfo.iLogin;

            // The other instance's later failure time is adopted only when the copied handle is
            // null, that is when it too is out of contact.
            if ((_discoveredInfo.iLogin == null) 
                && (_lastContactFailure < otherServerID._lastContactFailure))
            {
                _lastContactFailure = otherServerID._lastContactFailure;
            }
        }
    }

    /**
     * Update information that was entered by the user from another server.
     */
    public void updateUserEnteredInformation(ServerID otherServerID)
    {
        if (!getIPAddress().getHostAddress().equals(otherServerID.getIPAddress().getHostAddress()))
        {
            return;
        }

        // User-entered fields are copied unconditionally; the password is cloned so the two
        // instances do not share one password object.
        _userID = otherServerID._userID;
        _password =
            otherServerID.getPassword() == null
            ? null
            : (User.Password) otherServerID.getPassword().clone();
        _savePassword = otherServerID._savePassword;
    }

    /**
     * @return the server ip address + the server name, if resolved
     */
    public final String toString()
    {
        // Zero-padded address, a space and then the name if known, so an unnamed server's string
        // ends with a trailing space.
        String address = IPUtil.toZeroPaddedIPAddressString(getIPAddress().getHostAddress());
        StringBuffer sb = new StringBuffer(address == null ? "null" : address);

        sb.append(" ");
        if (getServerName() != null)
        {
            sb.append(getServerName());
        }
        return sb.toString();

    }

    /**
     * Pretty printer for debug.
     */
    public final String toDebugString()
    {
        StringBuffer sb = new StringBuffer("ServerID\n");

        sb.append("IP: ").append(_ipAddress.toString()).append('\n');
        sb.append("Name: ").append(_discoveredInfo.serverName).append('\n');
        sb.append("ILogin: ").append(_discoveredInfo.iLogin == null ? "null" : "connected").append('\n');
        sb.append("state: ").append(_stateToString(_state)).append('\n');
        sb.append("License: ").append(_discoveredInfo.license == null ? "null" : "present").append('\n');
        sb.append("Last contact: ").append(Debug.getDebugTimestamp(_discoveredInfo.lastContact)).append('\n');
        sb.append("UserID: ").append(_userID == null ? "null" : _userID).append('\n');
        sb.append("Password: ").append(_password == null ? "null" : _password.getCipherText()).append('\n');
        sb.append("Save Password: ").append(_savePassword).append('\n');
        sb.append("Local: ").append(isLocal()).append('\n');

        return sb.toString();
    }

    private String _stateToString(int state)
    {
        // Values outside the four states produce "State N not recognized" instead of throwing.
        String s = "State " + state + " not recognized";
        switch (state)
        {
        case NOT_IN_CONTACT :
            s = "NOT_IN_CONTACT";
            break;
        case CONTACTING_NOT_IN_CONTACT :
            s = "CONTACTING_NOT_IN_CONTACT";
            break;
        case CONTACTING_NOT_READY :
            s = "CONTACTING_NOT_READY";
            break;
        case READY :
            s = "READY";
            break;
        }
        return s;
    }

    //
    // *****    Implement Cloneable
    //
    public Object clone()
    {
        ServerID o = null;
        try
        {
            // The clone is shallow, so the copy and the original share one _DiscoveredInfo; only
            // the address and the password are copied separately.
            o = (ServerID) super.clone();

            o._ipAddress = (IPAddress) _ipAddress.clone();
            o._password = _password == null ? null : (User.Password) _password.clone();

            // The copy starts with no listeners, so changes to it never notify the original's
            // listeners.
            o._listeners = null;
        }
        catch (CloneNotSupportedException ex)
        {
            //can't happen
        }

        return o;
    }

    /** When reading back in, we have to handle the case if the _key is not set.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // After the default read, the transient fields hold their default values: state 0
        // (NOT_IN_CONTACT), no contacting flag, no listeners and no handle.
        in.defaultReadObject();
        if ((_key == null) && (_ipAddress == null))
        {
            Debug.println(Debug.CRITICAL, _TAG, "Read confused ServerID!");
        }
        else if (_key != null)
        {
            // The key takes priority; resolving it can throw UnknownHostException, an IOException,
            // which makes deserialization fail.
            _ipAddress = new IPAddress(_key);
        }
        else
        {
            // Only the address was stored, so the key is derived from its host address.
            _key = _ipAddress.getHostAddress();
        }
    }

    //
    // *****    Implement Comparable
    //
    public int compareTo(Object o)
    {
        // Ordering puts the same object equal, null or non-ServerID values after this one, a local
        // instance first whatever the other is, and everything else by address order.
        if (o == this)
        {
            return 0;
        }
        else if (o == null)
        {
            return -1;
        }

        else if (!(o instanceof ServerID))
        {
            return -1;
        }

        ServerID other = (ServerID) o;

        //
        // if we are actually local, rank yourself high in the list
        //
        if (isLocal())
        {
            // A local instance returns -1 here even when the other is also local.
            return -1;
        }

        //
        // If they are local, you are off higher in an up-list
        //
        if (other.isLocal())
        {
            return 1;
        }

        // rank by IPAddress
        return getIPAddress().compareTo(other.getIPAddress());
    }

    public int getContactID()
    {
        return _contactID;
    }

    //
    // *****    Static Inner classes
    //

    private static class _DiscoveredInfo implements Serializable
    {
        /**
         * Everything but the login handle is persisted; the handle is transient, so it is always
         * null after deserialization.
         */
        static final long serialVersionUID = 1;
        String serverName = null;
        LicenseInfo license = null;
        long lastContact = 0;
        transient ILogin iLogin = null;
        String serverVersion = null;
    }

}
