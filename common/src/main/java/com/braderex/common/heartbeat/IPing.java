package com.braderex.common.heartbeat;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What a Heartbeat pings: the server's ping interface (BasicLoginInfo.getIPingInterface()) or a
 * local stand-in such as LocalServerPingProxy.
 */
public interface IPing extends Remote {

	/**
	 * @param clientToken the session's client token (ignored where no session is involved)
	 * @return the beat's data, or null when the token has no session
	 */
	HeartbeatData ping(long clientToken) throws RemoteException;
}
