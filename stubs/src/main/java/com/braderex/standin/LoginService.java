/*
 * Stand-in for the management server: its login entry point (bound as "SANMgr"), its ping
 * interface and its remote access rules.
 */
package com.braderex.standin;

import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.exception.ValidationException;
import com.braderex.common.heartbeat.HeartbeatData;
import com.braderex.common.heartbeat.IPing;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.ClientLimitException;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.PermissionException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.LoginInfo;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanmgr.data.SANInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IPUtil;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ILogin and IPing of the stand-in server.  Login checks the user's password and the remote access
 * rules; the licence part always refuses (there is no licence).
 */
class LoginService implements ILogin, IPing {
	private final StandInServer _server;
	private RemoteAccessInfo _remoteAccess = new RemoteAccessInfo(true, true, false, 8, new ArrayList());

	LoginService(StandInServer server) {
		_server = server;
	}

	public boolean isReady() {
		return true;
	}

	public String getServerName() {
		return (String) _server.getProperty("Server Name");
	}

	public String getServerVersion() {
		return StandInServer.VERSION;
	}

	/** Always null: the stand-in has no licence. */
	public ILicense getLicense() {
		return null;
	}

	public LoginInfo login(String userID, String passwordCipherText, ISANMgrListener listener)
		throws ValidationException, SANMgrException {
		User user = _server.getUsers().authenticate(userID, passwordCipherText);
		String host = clientHost();
		_checkRemoteAccess(host);
		Sessions.Session session = _server.getSessions().add(user, listener, host);
		_server.getEvents().add(EventType.INTER_APP_COMM, "ClientLogin",
			"User " + userID + " logged in from " + host, EventLevel.INFORMATIONAL, session.getToken(),
			new Object[] { "User", userID, "IP", host });
		StandInServer.log("login of " + userID + " from " + host + ", token " + session.getToken());
		return new LoginInfo(_server.getLoginStub(), _server.getSanMgrStub(), _server.getPerformanceStub(),
			_server.getPolicyStub(), (IPing) _server.getLoginStub(), session.getToken(), new User(user), null);
	}

	public void logout(long clientToken) {
		Sessions.Session session = _server.getSessions().remove(clientToken);
		if (session != null) {
			String userID = session.getUser().getID();
			StandInServer.log("logout of " + userID + ", token " + clientToken);
			_server.getEvents().add(EventType.INTER_APP_COMM, "ClientLogout", "User " + userID + " logged out",
				EventLevel.INFORMATIONAL, -1, new Object[] { "User", userID, "IP", session.getClientHost() });
		}
	}

	public HashMap getServerProperties() {
		return _server.getProperties();
	}

	public SANInfo getSANInfo() {
		return new SANInfo(_server.getViews().getNames(), _server.getPlans().getNames(),
			_server.getSessions().count(false));
	}

	public String ipEcho() {
		return clientHost();
	}

	/** Data while the token has a session, else null. */
	public HeartbeatData ping(long clientToken) {
		return _server.getSessions().find(clientToken) == null ? null : new HeartbeatData(System.currentTimeMillis());
	}

	// ---- remote access

	synchronized RemoteAccessInfo getRemoteAccessInfo() {
		return _remoteAccess;
	}

	synchronized void setRemoteAccessInfo(RemoteAccessInfo info) {
		_remoteAccess = info;
	}

	/** The address of the calling client; this machine's when not called over RMI. */
	static String clientHost() {
		try {
			return RemoteServer.getClientHost();
		} catch (ServerNotActiveException ex) {
			return "127.0.0.1";
		}
	}

	static boolean isLocalHost(String host) {
		return IPUtil.isLocal(host) || IPUtil.getHostAddress().equals(host);
	}

	/** Clients on this machine may always log in; remote ones as the remote access info says. */
	private void _checkRemoteAccess(String host) throws SANMgrException {
		if (isLocalHost(host)) {
			return;
		}
		RemoteAccessInfo info = getRemoteAccessInfo();
		if (!info.isAllowRemoteSessions()) {
			throw new SANMgrException("Remote sessions are not allowed", new PermissionException(host));
		}
		if (!info.isAllowAnyRemoteClient()) {
			boolean listed = false;
			for (Iterator it = info.getAccessControlList().iterator(); it.hasNext();) {
				RemoteAccessInfo.AccessElement element = (RemoteAccessInfo.AccessElement) it.next();
				listed |= element.getIPAddress() != null && element.getIPAddress().getHostAddress().equals(host);
			}
			if (listed != info.isAccessListAllow()) {
				throw new SANMgrException("Client " + host + " is not allowed", new PermissionException(host));
			}
		}
		if (_server.getSessions().countRemote() >= info.getMaxRemoteSessions()) {
			throw new SANMgrException("Too many remote sessions",
				new ClientLimitException("At most " + info.getMaxRemoteSessions() + " remote sessions"));
		}
	}
}
