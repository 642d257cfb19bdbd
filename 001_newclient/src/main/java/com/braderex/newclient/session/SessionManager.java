package com.braderex.newclient.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.heartbeat.Heartbeat;
import com.braderex.common.heartbeat.LocalServerPingProxy;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.newclient.BradeRexClientConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Use this class to manage the current session. All sessions must be managed
 * via this object.
 */
public class SessionManager
{
	private static final DebugTag _TAG = BradeRexClientConstants.SESSION_TAG;

	/**
	 * Current session.
	 */
	private ISession _currentSession = null;

	/**
	 * List of ChangeListeners that will be fired when we get a new current
	 * session.
	 */
	private List _currentSessionChangeListeners = new ArrayList();

	/**
	 * Used to monitor connection with local server.
	 */
	private Heartbeat _serverHeartbeat = null;

	/**
	 * Data model for our list of ServerIDs
	 */
	private ServerIDManager _serverIDManager = null;

	/**
	 * Set to -1 when no session has occurred, otherwise set to session number
	 * on new session.
	 */
	private int _sessionNumber = -1;

	/**
	 * Construct the SessionManager and the supporting data model for ServerIDs
	 */
	public SessionManager()
	{
		// Constructing this restores the saved server list and starts the pool threads and timer
		// threads.
		_serverIDManager = new ServerIDManager();

		//
		// Monitor the connection with the local server.
		//
		_serverHeartbeat =
			new Heartbeat(new LocalServerPingProxy(), "LocalServer");
		_serverHeartbeat.monitor();
	}

	/**
	 * If true, then no session or only the first session has been set at
	 * this point in time.
	 * 
	 * @return boolean indicating if first session
	 */
	public boolean isFirstSession()
	{
		// _sessionNumber starts at -1 and rises by one per setCurrentSession. It is 0 after the
		// first session, so this returns true, and 1 after the second, so it returns false.
		if (_sessionNumber < 1)
		{
			return true;
		}
		return false;
	}

	public Heartbeat getLocalServerHeartbeat()
	{
		return _serverHeartbeat;
	}

	/**
	 * Get the current session.
	 */
	public ISession getCurrentSession()
	{
		return _currentSession;
	}

	/**
	 * Get the ServerID manager to support the data model for the list of
	 * ServerIDs.
	 */
	public ServerIDManager getServerIDManager()
	{
		return _serverIDManager;
	}

	/**
	 * Add a listener that will be notified when the session changes
	 */
	public synchronized void addSessionChangeListener(ChangeListener l)
	{
		_currentSessionChangeListeners.add(l);
	}

	/**
	 * Remove a listener that would have been notified when the session changed
	 */
	public synchronized void removeSessionChangeListener(ChangeListener l)
	{
		_currentSessionChangeListeners.remove(l);
	}

	/**
	 * Set current session.
	 * 
	 * @param session
	 */
	public void setCurrentSession(ISession session)
	{
		// Logout errors are logged rather than thrown, so the switch to the new session always
		// proceeds.
		ISession oldSession = _currentSession;

		if (oldSession != null)
		{
			//
			// Stop monitoring the old session's heartbeat
			//
			oldSession.getSessionHeartbeat().endMonitor();

			try
			{
				//
				// Log out of the old session
				//
				oldSession.logout();
			}
			catch (Exception ex)
			{
				Debug.printStackTrace(
					Debug.CRITICAL,
					_TAG,
					"Error logging out of session " + oldSession,
					ex);
			}
		}
		_currentSession = session;
		// Counted before the listeners run, so during the second switch isFirstSession() is false.
		_sessionNumber++;
		_fireSessionChanged();

		// Now persist the last session the user used
		ServerID lastServerID = session.getServerID();

		if (lastServerID != null)
		{
			try
			{
				PersistenceEngine.getEngine().save(
					"serverid.last",
					lastServerID.getIPAddress().getHostAddress(),
					false);
				Debug.println(
					Debug.INFORMATIONAL,
					_TAG,
					"Persisted the last selected server " + lastServerID);
			}
			catch (Exception ex)
			{
				Debug.printStackTrace(
					Debug.CRITICAL,
					_TAG,
					"Error persisting last selected server " + lastServerID,
					ex);
			}
		}
	}

	/**
	 * Get a list of our SessionChangeListeners.
	 */
	synchronized private List _getSessionChangeListeners()
	{
		// Iterating a copy lets a listener add or remove listeners from stateChanged without a
		// ConcurrentModificationException. The lock is reentrant for that thread.
		List l = new ArrayList();

		CollectionsUtil.copy(_currentSessionChangeListeners, l);

		return l;
	}

	/**
	 * Notify our listeners that the session ID has changed.
	 */
	synchronized private void _fireSessionChanged()
	{
		Iterator iter = _getSessionChangeListeners().iterator();
		ChangeListener l = null;
		ChangeEvent ev = new ChangeEvent(this);
		// The logged count includes null entries, which are skipped below.
		Debug.println(
			Debug.INFORMATIONAL,
			_TAG,
			"Notifying "
				+ _currentSessionChangeListeners.size()
				+ " listeners of session change");

		while (iter.hasNext())
		{
			l = (ChangeListener) iter.next();

			if (l != null)
			{
				l.stateChanged(ev);
			}
		}
	}
}
