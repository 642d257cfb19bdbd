package com.braderex.common.sanmgr.data;

import com.braderex.common.coremodel.IPAddress;

import java.io.Serializable;
import java.util.List;

/**
 * Which remote clients may open sessions: whether remote sessions are allowed at all, from any
 * client or only by the access control list (a List of AccessElement, allowing or denying the
 * listed addresses), and how many at once.
 */
public class RemoteAccessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** An address in the access control list, with the user who entered it. */
	public static class AccessElement implements Serializable {
		private static final long serialVersionUID = 1L;

		private IPAddress _ipAddress;
		private String _userName;

		public AccessElement(IPAddress ipAddress, String userName) {
			_ipAddress = ipAddress;
			_userName = userName;
		}

		public IPAddress getIPAddress() {
			return _ipAddress;
		}

		public String getUserName() {
			return _userName;
		}
	}

	private boolean _allowRemoteSessions;
	private boolean _allowAnyRemoteClient;
	private boolean _accessListAllow;
	private int _maxRemoteSessions;
	private List _accessControlList;

	public RemoteAccessInfo(boolean allowRemoteSessions, boolean allowAnyRemoteClient, boolean accessListAllow,
		int maxRemoteSessions, List accessControlList) {
		_allowRemoteSessions = allowRemoteSessions;
		_allowAnyRemoteClient = allowAnyRemoteClient;
		_accessListAllow = accessListAllow;
		_maxRemoteSessions = maxRemoteSessions;
		_accessControlList = accessControlList;
	}

	public boolean isAllowRemoteSessions() {
		return _allowRemoteSessions;
	}

	public boolean isAllowAnyRemoteClient() {
		return _allowAnyRemoteClient;
	}

	public void setAllowAnyRemoteClient(boolean allow) {
		_allowAnyRemoteClient = allow;
	}

	/** True: only the listed addresses are allowed; false: the listed addresses are denied. */
	public boolean isAccessListAllow() {
		return _accessListAllow;
	}

	public void setAccessListAllow(boolean allow) {
		_accessListAllow = allow;
	}

	public int getMaxRemoteSessions() {
		return _maxRemoteSessions;
	}

	public List getAccessControlList() {
		return _accessControlList;
	}

	public void setAccessControlList(List accessControlList) {
		_accessControlList = accessControlList;
	}
}
