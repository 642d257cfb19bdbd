package com.braderex.common.sanutil;

import java.io.Serializable;

/**
 * An address range for discovery: an IP and subnet, how to scan it and the credentials to use.
 */
public abstract class IipAddrItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract String getIP();

	public abstract String getSubnetMask();

	public abstract boolean isEntireSubnet();

	public abstract boolean isBroadcast();

	public abstract String getDescription();

	public abstract String getReadCommunityString();

	public abstract String getWriteCommunityString();

	public abstract boolean isZoningEnabled();

	public abstract String getTelnetUserName();

	public abstract String getTelnetPassword();
}
