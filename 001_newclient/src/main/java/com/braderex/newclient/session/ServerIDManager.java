package com.braderex.newclient.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.common.util.threadpool.ITask;
import com.braderex.common.util.threadpool.ThreadPool;
import com.braderex.newclient.BradeRexClientConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A list of known ServerID instances
 */
public class ServerIDManager
{
	/**
	 * Persistence key for a Boolean whose presence records that the local machine was already
	 * seeded into the list. Only whether it exists matters: the saved value is always false.
	 */
	public static final String SAVE_NAME_OOB = "ClientOOB";

	private static final DebugTag _TAG = BradeRexClientConstants.SESSION_TAG;
	private static final int THREADPOOL_SIZE = 2;

	private static final int DEFAULT_SERVERID_REFRESH_CONNECTION_PERIOD =
		60; // seconds
	private static final int DEFAULT_SERVERID_ESTABLISH_CONNECTION_PERIOD =
		60; // seconds

	/**
	 * List of ServerID objects
	 */
	private List _serverIDs = null;

	/**
	 * This threadPool allows several operations (refresh and establish
	 * connections) to go on concurrently.
	 */
	private ThreadPool _threadPool = new ThreadPool();

	/**
	 * Timer used to perform periaodic tasks.
	 */
	private Timer _timer = new Timer();

	/**
	 * Construct a manager of ServerID instances. Restores list from persistence.
	 */
	public ServerIDManager()
	{
		// A null result means no list was restored. An empty restored list is kept as is and does
		// not trigger seeding.
		_serverIDs =
			(ArrayList) PersistenceEngine.getEngine().restore(
				"serverID",
				ArrayList.class,
				false);

		//
		// Display any errors
		//
		PersistenceEngine.PersistenceException e =
			PersistenceEngine.getEngine().status("serverID");

		if (e != null)
		{
			Debug.printStackTrace(
				Debug.CRITICAL,
				_TAG,
				"Exception while restoring ServerIDs: ",
				e);
		}

		//
		// If no servers were restored, create one for the local machine
		//
		if (_serverIDs == null)
		{
			_serverIDs = new ArrayList();
			// The local server is seeded only when this marker has never been saved. It is written
			// before the add, so later runs with no restored list stay empty instead of re-adding
			// it.
			Boolean b =
				(Boolean) PersistenceEngine.getEngine().restore(
					SAVE_NAME_OOB,
					Boolean.class,
					false);

			if (b == null)
			{
				PersistenceEngine.getEngine().save(
					SAVE_NAME_OOB,
					new Boolean(false),
					false);

				ServerID localServerID = new ServerID(IPUtil.getHostAddress());
				addServerID(localServerID);
			}
		}

		//
		// Startup the thread pool
		//
		int maxThreadPoolSize = THREADPOOL_SIZE;
		// The pool holds 2 threads and grows to 4 once more than 2 servers are known at startup.
		// Servers added later do not resize it.
		int inititalNumOfServers = 2;

		if (_serverIDs.size() > inititalNumOfServers)
		{
			maxThreadPoolSize = THREADPOOL_SIZE * 2;
		}
		_threadPool.start(maxThreadPoolSize, "ServerIDManager");

		//
		// Schedule periodic connection tasks
		//
		int refreshPeriod =
			PropertiesUtil.getInt(
				System.getProperties(),
				"braderex.serverID.refresh",
				DEFAULT_SERVERID_REFRESH_CONNECTION_PERIOD);
		int establishPeriod =
			PropertiesUtil.getInt(
				System.getProperties(),
				"braderex.serverID.establish",
				DEFAULT_SERVERID_ESTABLISH_CONNECTION_PERIOD);

		Debug.println(
			Debug.INFORMATIONAL,
			_TAG,
			"ServerIDManager refresh period: " + refreshPeriod + " seconds");

		Debug.println(
			Debug.INFORMATIONAL,
			_TAG,
			"ServerIDManager establish contact period: "
				+ establishPeriod
				+ " seconds");

		// Periods are read in seconds and multiplied by 1000 for Timer. The default of 60 gives a
		// period of 60000 ms.
		_timer.schedule(
			new _RefreshContactAllServersTask(this),
			refreshPeriod * 1000,
			refreshPeriod * 1000);

		_timer.schedule(
			new _EstablishContactAllServersTask(this),
			establishPeriod * 1000,
			establishPeriod * 1000);

		// Several early attempts to reach the local server, scheduled
		// relative to now
		_timer.schedule(
			new _EstablishContactLocalServerTask(this),
			5 * 1000);
		// These are one-shot attempts at 5, 12, 21, 28 and 35 seconds. Each queues work only while
		// the local server still has no login.
		_timer.schedule(
			new _EstablishContactLocalServerTask(this),
			12 * 1000);
		_timer.schedule(
			new _EstablishContactLocalServerTask(this),
			21 * 1000);
		_timer.schedule(
			new _EstablishContactLocalServerTask(this),
			28 * 1000);
		_timer.schedule(
			new _EstablishContactLocalServerTask(this),
			35 * 1000);
	}

	/**
	 * Get the local server ID.
	 *
	 * @return ServerID of local server.
	 */
	public synchronized ServerID getLocalServerID()
	{
		ServerID serverID = null;
		Iterator iter = _serverIDs.iterator();

		while (iter.hasNext())
		{
			serverID = (ServerID) iter.next();

			if (serverID.isLocal())
			{
				//
				// Found local machine, return it
				//
				return serverID;
			}
		}
		//
		// Couldn't find local machine in list, return a new one for IP address
		//
		serverID = new ServerID(IPUtil.getHostAddress());
		// This instance is not added to the managed list, so each call without a local entry
		// returns a fresh object.
		return serverID;
	}

	/**
	 * Retrieve the list of ServerIDs maintained by this instance
	 * 
	 * @return List of ServerIDs
	 */
	public synchronized List getServerIDs()
	{
		// Returns the managed list itself rather than a copy, so caller changes alter what
		// persist() saves.
		return _serverIDs;
	}

	/**
	 * Retrieve the ServerID for the specified host address, if any, from this
	 * manager.
	 * 
	 * @param hostAddress
	 * @return ServerID if found, else null
	 */
	public synchronized ServerID getServerID(String hostAddress)
	{
		ServerID serverID = null;
		// Matching is by exact host-address string, and the first match wins.
		Iterator iter = getServerIDs().iterator();

		while (iter.hasNext())
		{
			serverID = (ServerID) iter.next();

			if (serverID.getIPAddress().getHostAddress().equals(hostAddress))
			{
				return serverID;
			}
		}
		return null;
	}

	/**
	 * Add a ServerID to the set
	 * 
	 * @param serverID
	 */
	public synchronized void addServerID(ServerID serverID)
	{
		// A duplicate host address is dropped and the list is not saved again.
		ServerID foundServerID =
			getServerID(serverID.getIPAddress().getHostAddress());

		if (foundServerID == null)
		{
			_serverIDs.add(serverID);
			persist();
		}
		else
		{
			// Then we already have a serverID for this hostname
			Debug.println(
				Debug.INFORMATIONAL,
				_TAG,
				"ServerIDManager::addServerID() already has ServerID for "
					+ serverID.getIPAddress().getHostAddress());
		}
	}

	/**
	 * Remove the specified ServerID from the list.
	 * 
	 * @param serverID
	 */
	public synchronized void removeServerID(ServerID serverID)
	{
		Debug.println(
			Debug.INFORMATIONAL,
			_TAG,
			"%%%STUB%%% ServerIDManager::removeServerID()");

		persist();
	}

	/**
	 * Reset the set of known ServerID objects to exactly match the specified
	 * list.
	 * @param serverIDs
	 */
	public synchronized void setServerIDs(List serverIDs)
	{
		// The caller's list becomes the managed list by reference. An empty list is accepted and
		// saved, and a null list throws NullPointerException at size().
		_serverIDs = serverIDs;

		if (_serverIDs.size() == 0)
		{
			Debug.printStackTrace(
				Debug.CRITICAL,
				_TAG,
				"If you just deleted your last server that's ok, otherwise I am wondering why there are no servers");
		}
		persist();
	}

	/**
	 * Given a list of ServerID objects, update the ServerIDs in this list
	 * that match by IP address.
	 * 
	 * @param otherServerIDs List of ServerID objects to match against this
	 * list by IP address.
	 */
	public synchronized void updateServerIDs(List otherServerIDs)
	{
		Iterator iter = _serverIDs.iterator();

		while (iter.hasNext())
		{
			ServerID serverID = (ServerID) iter.next();
			Iterator iter2 = otherServerIDs.iterator();

			while (iter2.hasNext())
			{
				ServerID otherServerID = (ServerID) iter2.next();

				// Every local entry with the same host address takes the other entry's discovered
				// data. Entries with no match are never added.
				if (serverID
					.getIPAddress()
					.getHostAddress()
					.equals(otherServerID.getIPAddress().getHostAddress()))
				{
					//
					// Found the server in this list that has the same IP
					// address as we are in the process of merging. Transfer
					// the discovered information from the recently
					// discovered server to the older server.
					//
					serverID.updateDiscoveredInformation(otherServerID);
				}
			}
		}

		//
		// Persist our updates if any
		//
		persist();
	}

	/**
	 * Save ourselves in the PersistenceEngine.
	 */
	private void persist()
	{
		// Every caller holds the manager's lock when calling this. An
		// empty list is still saved.
		if (_serverIDs.size() == 0)
		{
			Debug.println(
				Debug.CRITICAL,
				_TAG,
				"Probably shouldn't have zero serverIDs now");
		}

		PersistenceEngine.getEngine().save(
			"serverID",
			_serverIDs,
			false);

		//
		// Show any errors
		//
		PersistenceEngine.PersistenceException e =
			PersistenceEngine.getEngine().status("serverID");

		if (e != null)
		{
			Debug.printStackTrace(
				Debug.INFORMATIONAL,
				_TAG,
				"Exception while saving ServerIDs: ",
				e);
		}
	}

	/**
	 * Only servers that already have a login are queued here; _establishContactAllServers handles
	 * the rest. contact() runs on pool threads after this lock is released.
	 */
	private synchronized void _refreshContactAllServers()
	{
		Iterator iter = getServerIDs().iterator();

		while (iter.hasNext())
		{
			ServerID serverID = (ServerID) iter.next();

			if (serverID.getILogin() != null)
			{
				_threadPool.addTask(new ServerIDContactTask(serverID));
			}
		}
	}

	private synchronized void _establishContactAllServers()
	{
		Iterator iter = getServerIDs().iterator();

		while (iter.hasNext())
		{
			ServerID serverID = (ServerID) iter.next();

			if (serverID.getILogin() == null)
			{
				_threadPool.addTask(new ServerIDContactTask(serverID));
			}
		}
	}

	private synchronized void _establishContactLocalServer()
	{
		Iterator iter = getServerIDs().iterator();

		while (iter.hasNext())
		{
			ServerID serverID = (ServerID) iter.next();

			if (serverID.isLocal() && serverID.getILogin() == null)
			{
				_threadPool.addTask(new ServerIDContactTask(serverID));
			}
		}
	}

	/**
	 * This is an inner class rather than a static one so that a successful contact can call the
	 * outer persist().
	 */
	private class ServerIDContactTask implements ITask
	{
		private ServerID _serverID = null;

		ServerIDContactTask(ServerID serverID)
		{
			_serverID = serverID;
		}

		public void execute()
		{
			if (_serverID != null)
			{
				ILogin iLogin = null;

				try
				{
					iLogin = _serverID.contact();
				}
				catch (Exception ex)
				{
					// Contact failures are logged only in verbose mode. Either way, iLogin stays
					// null and the task reports "server not found".
					if (_debug)
					{
						Debug.printStackTrace(
							Debug.CRITICAL,
							_TAG,
							"Failed to contact ServerID "
								+ _serverID.getIPAddress().getHostAddress(),
							ex);
					}
				}
				StringBuffer sb =
					new StringBuffer(
						"ServerIDContactTask for " + _serverID);

				if (iLogin == null)
				{
					sb.append(" - server not found");
				}
				else
				{
					sb.append(" - server found");
				}
				Debug.println(Debug.INFORMATIONAL, _TAG, sb.toString());

				//
				// If we found the server, then persist the change
				//
				if (iLogin != null)
				{
					synchronized (ServerIDManager.this)
					{
						persist();
					}
				}
			}
		}
	}

	/**
	 * Read once when the class loads, so setting the property afterwards has no effect.
	 */
	private static boolean _debug = false;

	static
	{
		_debug = PropertiesUtil.getBoolean(System.getProperties(),
			"braderex.serverContact.verbose", false);
	}

	/**
	 * This is a static nested class holding an explicit owner rather than an inner class. The
	 * timer thread keeps the owner reachable for as long as this task is scheduled.
	 */
	private static class _RefreshContactAllServersTask extends TimerTask
	{
		private final ServerIDManager owner;

		private _RefreshContactAllServersTask(ServerIDManager owner)
		{
			this.owner = owner;
		}

		public void run()
		{
			owner._refreshContactAllServers();
		}
	}

	private static class _EstablishContactAllServersTask extends TimerTask
	{
		private final ServerIDManager owner;

		private _EstablishContactAllServersTask(ServerIDManager owner)
		{
			this.owner = owner;
		}

		public void run()
		{
			owner._establishContactAllServers();
		}
	}

	private static class _EstablishContactLocalServerTask extends TimerTask
	{
		private final ServerIDManager owner;

		private _EstablishContactLocalServerTask(ServerIDManager owner)
		{
			this.owner = owner;
		}

		public void run()
		{
			owner._establishContactLocalServer();
		}
	}
}
