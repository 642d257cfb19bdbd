package com.braderex.common.heartbeat;

import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.ServerLookupTimedTask;

import java.rmi.RemoteException;

/**
 * Pings the server on this machine without a session: looks up its ILogin ("SANMgr" in the RMI
 * registry on localhost) and asks whether it is ready.  The looked-up reference is kept until a
 * call on it fails.
 */
public class LocalServerPingProxy implements IPing {
	private ILogin _iLogin;

	public LocalServerPingProxy() {
	}

	public synchronized HeartbeatData ping(long clientToken) throws RemoteException {
		try {
			if (_iLogin == null) {
				_iLogin = (ILogin) ServerLookupTimedTask.getServerLookupInfo(null, "localhost", ILogin.BINDING_NAME,
					"LocalServerPingProxy").getRemote();
			}
			return _iLogin.isReady() ? new HeartbeatData(System.currentTimeMillis()) : null;
		} catch (RemoteException ex) {
			_iLogin = null;
			throw ex;
		} catch (Exception ex) {
			_iLogin = null;
			throw new RemoteException("Local server not found", ex);
		}
	}
}
