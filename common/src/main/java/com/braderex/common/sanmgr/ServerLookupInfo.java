package com.braderex.common.sanmgr;

import java.rmi.Remote;

/**
 * What ServerLookupTimedTask found: the remote object bound under the looked-up name and the
 * server's version.
 */
public class ServerLookupInfo {
	private Remote _remote;
	private String _version;

	public ServerLookupInfo(Remote remote, String version) {
		_remote = remote;
		_version = version;
	}

	public Remote getRemote() {
		return _remote;
	}

	public String getVersion() {
		return _version;
	}
}
