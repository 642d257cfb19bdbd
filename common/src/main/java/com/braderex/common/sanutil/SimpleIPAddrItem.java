/*
 * Holds one discovery address range in mutable fields, with a getter and a setter for each. The
 * constructors store their arguments as given. setIP and setSubnetMask, by contrast, accept only
 * text that IPAddress.valueOf parses, and they store it trimmed. The static tests treat a
 * community string that is null, empty or equal to the default name as the default. clone gives a
 * field-by-field copy, which is enough here because every field is a String or a boolean.
 */
package com.braderex.common.sanutil;

import com.braderex.common.exception.IllegalParameterException;

/**
 * A discovery address range held in fields. A null community string means the default one.
 */
public class SimpleIPAddrItem extends IipAddrItem implements Cloneable {
	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_READ_COMMUNITY = "public";
	public static final String DEFAULT_WRITE_COMMUNITY = "private";

	private String _ip;
	private String _subnetMask;
	private boolean _entireSubnet;
	private boolean _broadcast;
	private String _description;
	private String _readCommunity;
	private String _writeCommunity;
	private boolean _zoningEnabled;
	private String _telnetUserName;
	private String _telnetPassword;

	public SimpleIPAddrItem(String ip, String subnetMask) {
		// The short form leaves the description, the community strings and the telnet values null,
		// turns entire-subnet and broadcast off, and turns zoning on.
		this(ip, subnetMask, false, false, null, null, null, true, null, null);
	}

	public SimpleIPAddrItem(String ip, String subnetMask, boolean entireSubnet, boolean broadcast, String description,
			String readCommunityString, String writeCommunityString, boolean zoningEnabled, String telnetUserName, String telnetPassword) {
		// Nothing is checked here: ip and mask are stored untrimmed and may be null or malformed,
		// unlike values set through the setters.
		_ip = ip;
		_subnetMask = subnetMask;
		_entireSubnet = entireSubnet;
		_broadcast = broadcast;
		_description = description;
		_readCommunity = readCommunityString;
		_writeCommunity = writeCommunityString;
		_zoningEnabled = zoningEnabled;
		_telnetUserName = telnetUserName;
		_telnetPassword = telnetPassword;
	}

	public static boolean isDefaultReadCommunityString(String s) {
		// Null and empty count as the default too, so "" and "public" both give true. "Public"
		// gives false, because equals is case sensitive.
		return s == null || s.length() == 0 || DEFAULT_READ_COMMUNITY.equals(s);
	}

	public static boolean isDefaultWriteCommunityString(String s) {
		return s == null || s.length() == 0 || DEFAULT_WRITE_COMMUNITY.equals(s);
	}

	public String getIP() {
		return _ip;
	}

	/** @throws IllegalParameterException if the text is not a dotted IPv4 address */
	public void setIP(String ip) throws IllegalParameterException {
		if (IPAddress.valueOf(ip) == null)
			throw new IllegalParameterException("not an IP address: " + ip);
		_ip = ip.trim();
	}

	public String getSubnetMask() {
		return _subnetMask;
	}

	/** @throws IllegalParameterException if the text is not a dotted IPv4 address */
	public void setSubnetMask(String mask) throws IllegalParameterException {
		// Same test as setIP, and the mask is stored trimmed in the same way.
		if (IPAddress.valueOf(mask) == null)
			throw new IllegalParameterException("not a subnet mask: " + mask);
		_subnetMask = mask.trim();
	}

	public boolean isEntireSubnet() {
		return _entireSubnet;
	}

	public void setEntireSubnet(boolean entireSubnet) {
		_entireSubnet = entireSubnet;
	}

	public boolean isBroadcast() {
		return _broadcast;
	}

	public void setBroadcast(boolean broadcast) {
		_broadcast = broadcast;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getReadCommunityString() {
		return _readCommunity;
	}

	public void setReadCommunityString(String s) {
		_readCommunity = s;
	}

	public String getWriteCommunityString() {
		return _writeCommunity;
	}

	public void setWriteCommunityString(String s) {
		_writeCommunity = s;
	}

	public boolean isZoningEnabled() {
		return _zoningEnabled;
	}

	public void setZoningEnabled(boolean enabled) {
		_zoningEnabled = enabled;
	}

	public String getTelnetUserName() {
		return _telnetUserName;
	}

	public void setTelnetUserName(String name) {
		_telnetUserName = name;
	}

	public String getTelnetPassword() {
		return _telnetPassword;
	}

	public void setTelnetPassword(String password) {
		_telnetPassword = password;
	}

	public Object clone() {
		try {
			// Object.clone copies each field. Strings cannot change, so sharing them keeps the
			// copy independent of the original.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	public String toString() {
		// Shows "ip/mask"; a null field prints as "null".
		return _ip + "/" + _subnetMask;
	}
}
