/*
 * Stand-in for the management server: its client sessions and the callbacks pushed to them.
 */
package com.braderex.standin;

import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.PermissionException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.SessionInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.coremodel.IPAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The logged-in sessions by client token.  Callbacks to a client run on that session's own thread,
 * in order, never while a lock is held, and never inside the call that caused them (a client's
 * callbacks wait until its login has finished).  A session that is not heard from (no call, no
 * ping) for SILENCE_LIMIT ms is dropped.
 */
class Sessions {
	static final long SILENCE_LIMIT = 5 * 60 * 1000;

	/** One callback to one client. */
	interface Push {
		void to(Session session) throws Exception;
	}

	static class Session {
		private final long _token;
		private User _user;
		private final ISANMgrListener _listener;
		private final String _clientHost;
		private final long _connectedSince = System.currentTimeMillis();
		private volatile long _lastHeard = _connectedSince;
		private final ExecutorService _pusher;

		Session(long token, User user, ISANMgrListener listener, String clientHost) {
			_token = token;
			_user = user;
			_listener = listener;
			_clientHost = clientHost;
			_pusher = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "StandIn push to client " + _token);
					thread.setDaemon(true);
					return thread;
				}
			});
		}

		long getToken() {
			return _token;
		}

		synchronized User getUser() {
			return _user;
		}

		synchronized void setUser(User user) {
			_user = user;
		}

		boolean isAdmin() {
			return getUser().getRole() == 2;
		}

		ISANMgrListener getListener() {
			return _listener;
		}

		String getClientHost() {
			return _clientHost;
		}

		SessionInfo toSessionInfo() {
			IPAddress address;
			try {
				address = new IPAddress(_clientHost);
			} catch (java.net.UnknownHostException ex) {
				address = null;
			}
			return new SessionInfo(_token, new User(getUser()), address, _connectedSince);
		}

		void push(final Push push, final String what) {
			try {
				_pusher.execute(new Runnable() {
					public void run() {
						try {
							push.to(Session.this);
						} catch (Exception ex) {
							StandInServer.log("callback " + what + " to client " + _token + " failed: " + ex);
						}
					}
				});
			} catch (java.util.concurrent.RejectedExecutionException ex) {
				// The session has ended.
			}
		}
	}

	private final StandInServer _server;
	private final Map _sessions = new LinkedHashMap();
	private final AtomicLong _nextToken = new AtomicLong(System.currentTimeMillis());

	Sessions(StandInServer server) {
		_server = server;
	}

	Session add(User user, ISANMgrListener listener, String clientHost) {
		Session session = new Session(_nextToken.incrementAndGet(), user, listener, clientHost);
		synchronized (_sessions) {
			_sessions.put(Long.valueOf(session.getToken()), session);
		}
		_pushCounts();
		return session;
	}

	/**
	 * The session of a token.
	 * @throws SANMgrException when the token has no session
	 */
	Session get(long token) throws SANMgrException {
		Session session = find(token);
		if (session == null) {
			throw new SANMgrException("No session for client token " + token);
		}
		return session;
	}

	/** The session of a token, or null; a found session counts as heard from. */
	Session find(long token) {
		Session session;
		synchronized (_sessions) {
			session = (Session) _sessions.get(Long.valueOf(token));
		}
		if (session != null) {
			session._lastHeard = System.currentTimeMillis();
		}
		return session;
	}

	/**
	 * The session of a token whose user is an administrator.
	 * @throws SANMgrException (with a PermissionException) for other users
	 */
	Session getAdmin(long token) throws SANMgrException {
		Session session = get(token);
		if (!session.isAdmin()) {
			throw new SANMgrException("Not allowed for user " + session.getUser().getID(),
				new PermissionException("Administrator role required"));
		}
		return session;
	}

	/** Ends a session; an unknown token is ignored.  Queued callbacks to it are still sent. */
	Session remove(long token) {
		Session session;
		synchronized (_sessions) {
			session = (Session) _sessions.remove(Long.valueOf(token));
		}
		if (session != null) {
			session._pusher.shutdown();
			_pushCounts();
		}
		return session;
	}

	List list() {
		synchronized (_sessions) {
			return new ArrayList(_sessions.values());
		}
	}

	int count(boolean adminsOnly) {
		int n = 0;
		for (Iterator it = list().iterator(); it.hasNext();) {
			Session session = (Session) it.next();
			if (!adminsOnly || session.isAdmin()) {
				n++;
			}
		}
		return n;
	}

	/** Remote sessions: those whose client is not on this machine. */
	int countRemote() {
		int n = 0;
		for (Iterator it = list().iterator(); it.hasNext();) {
			if (!LoginService.isLocalHost(((Session) it.next()).getClientHost())) {
				n++;
			}
		}
		return n;
	}

	void broadcast(Push push) {
		for (Iterator it = list().iterator(); it.hasNext();) {
			((Session) it.next()).push(push, "broadcast");
		}
	}

	/** Drops the sessions not heard from for SILENCE_LIMIT. */
	void expireSilent() {
		long limit = System.currentTimeMillis() - SILENCE_LIMIT;
		for (Iterator it = list().iterator(); it.hasNext();) {
			Session session = (Session) it.next();
			if (session._lastHeard < limit) {
				StandInServer.log("dropping silent session " + session.getToken() + " of " + session.getUser().getID());
				remove(session.getToken());
			}
		}
	}

	void closeAll() {
		for (Iterator it = list().iterator(); it.hasNext();) {
			Session session = (Session) it.next();
			synchronized (_sessions) {
				_sessions.remove(Long.valueOf(session.getToken()));
			}
			session._pusher.shutdownNow();
		}
	}

	private void _pushCounts() {
		_server.setProperty("ClientCount", Integer.valueOf(count(false)));
		_server.setProperty("AdminClientCount", Integer.valueOf(count(true)));
	}
}
