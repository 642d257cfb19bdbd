/*
 * A read-only serializable record of one active session: the client's token, user, address and
 * connection time, all set in the constructor.
 */
package com.braderex.common.sanmgr.data;

import com.braderex.common.coremodel.IPAddress;

import java.io.Serializable;

/**
 * One active client session on the server.
 */
public class SessionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long _clientToken;
	private User _user;
	private IPAddress _ipAddress;
	/**
	 * The connected time is the current time minus this value; for example, 60000 less than now
	 * means one minute connected.
	 */
	private long _connectedSince;

	public SessionInfo(long clientToken, User user, IPAddress ipAddress, long connectedSince) {
		_clientToken = clientToken;
		_user = user;
		_ipAddress = ipAddress;
		_connectedSince = connectedSince;
	}

	public long getClientToken() {
		return _clientToken;
	}

	public User getUser() {
		return _user;
	}

	public IPAddress getIPAddress() {
		return _ipAddress;
	}

	/** Milliseconds since the epoch. */
	public long getConnectedSince() {
		return _connectedSince;
	}
}
