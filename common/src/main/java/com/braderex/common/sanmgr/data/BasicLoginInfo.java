/*
 * Holds what a client session gets after logging in: five remote interfaces, the client token and
 * the role. All are set once in the constructor and only read afterwards. Because the class is
 * Serializable, each field's object must be serializable when it is sent, which RMI stubs are.
 */
package com.braderex.common.sanmgr.data;

import com.braderex.common.heartbeat.IPing;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.ISanMgr;

import java.io.Serializable;

/**
 * What a session needs to talk to the server: its client token, its role and the server's
 * remote interfaces (stubs).
 */
public class BasicLoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor checks none of these five interfaces, so any of them may be null.
	 */
	private ILogin _iLogin;
	private ISanMgr _iSanMgr;
	private IPerformance _iPerformance;
	private IRemotePolicyEngine _iRemotePolicyEngine;
	private IPing _iPing;
	/**
	 * Identifies this session to the server, and the copy constructor passes it on unchanged.
	 */
	private long _clientToken;
	private int _role;

	public BasicLoginInfo(ILogin iLogin, ISanMgr iSanMgr, IPerformance iPerformance,
		IRemotePolicyEngine iRemotePolicyEngine, IPing iPing, long clientToken, int role) {
		_iLogin = iLogin;
		_iSanMgr = iSanMgr;
		_iPerformance = iPerformance;
		_iRemotePolicyEngine = iRemotePolicyEngine;
		_iPing = iPing;
		_clientToken = clientToken;
		_role = role;
	}

	/** Copies the token, role and interfaces of the given login info. */
	public BasicLoginInfo(BasicLoginInfo info) {
		// Copies the references, not the remote objects, so both instances share the same stubs.
		this(info._iLogin, info._iSanMgr, info._iPerformance, info._iRemotePolicyEngine, info._iPing,
			info._clientToken, info._role);
	}

	public long getClientToken() {
		return _clientToken;
	}

	public int getRole() {
		return _role;
	}

	public ILogin getILoginInterface() {
		return _iLogin;
	}

	public ISanMgr getISanMgrInterface() {
		return _iSanMgr;
	}

	public IPerformance getIPerformanceInterface() {
		return _iPerformance;
	}

	public IRemotePolicyEngine getIRemotePolicyEngineInterface() {
		return _iRemotePolicyEngine;
	}

	public IPing getIPingInterface() {
		return _iPing;
	}
}
