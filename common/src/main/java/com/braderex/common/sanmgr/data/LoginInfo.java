package com.braderex.common.sanmgr.data;

import com.braderex.common.heartbeat.IPing;
import com.braderex.common.license.ILicense;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.ISanMgr;

/**
 * The result of ILogin.login: the session's BasicLoginInfo plus the logged-in user and the
 * server's licence (null when it has none).
 */
public class LoginInfo extends BasicLoginInfo {
	private static final long serialVersionUID = 1L;

	private User _user;
	private ILicense _license;

	public LoginInfo(ILogin iLogin, ISanMgr iSanMgr, IPerformance iPerformance,
		IRemotePolicyEngine iRemotePolicyEngine, IPing iPing, long clientToken, User user, ILicense license) {
		super(iLogin, iSanMgr, iPerformance, iRemotePolicyEngine, iPing, clientToken, user.getRole());
		_user = user;
		_license = license;
	}

	public User getUser() {
		return _user;
	}

	public ILicense getLicense() {
		return _license;
	}
}
