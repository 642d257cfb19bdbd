package com.braderex.newclient.view.discovery;

import com.braderex.common.exception.IllegalParameterException;
import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.common.sanutil.IPAddress;
import com.braderex.common.sanutil.IipAddrItem;
import com.braderex.common.sanutil.SimpleIPAddrItem;
import com.braderex.common.util.IPubliclyCloneable;

/**
 * Row representation for sub-panels in DiscoveryDialog.
 */
class DomainRow extends SimpleIPAddrItem implements IEditableListTableRow, IPubliclyCloneable {

	/**
	 * Display labels returned by getColumnValue. They are also compared against in setColumnValue.
	 */
	public static final String COMMUNITY_STRING_SET = "Custom";
	public static final String COMMUNITY_STRING_NOT_SET = "Default";
	public static final String BROADCAST = "Broadcast";
	public static final String SWEEP = "Sweep";
	public static final String ZONING_ENABLED_DEFAULT = "Enabled (Default)";
	public static final String ZONING_ENABLED_CUSTOM = "Enabled (Custom)";
	public static final String ZONING_DISABLED = "Disabled";

	/**
	 * @param ip the IP.
	 * @param mask the mask.
	 * @param entireSubnet the entire subnet boolean.
	 * @param broadcast the broadcast boolean.
	 * @param description the description.
	 * @param readCommunityString the read community string.
	 * @param writeCommunityString the write community string.
	 */
	DomainRow(String ip, String mask, boolean entireSubnet, boolean broadcast, String description, String readCommunityString, String writeCommunityString) {
		// Rows built here always have zoning enabled and no telnet credentials, so column 5 shows
		// "Enabled (Default)".
		super(ip, mask, entireSubnet, broadcast, description, readCommunityString, writeCommunityString, true, null, null);
	}


	DomainRow(IipAddrItem item) {
		super(item.getIP(), item.getSubnetMask(), item.isEntireSubnet(), item.isBroadcast(), item.getDescription(), item.getReadCommunityString(), item.getWriteCommunityString(), item.isZoningEnabled(), item.getTelnetUserName(), item.getTelnetPassword());
	}

	/** @inheritDoc */
	public Object clone() {
		DomainRow result = null;

		result = (DomainRow) super.clone();

		return result;
	}

	/**
	 * Copies data from argument to this instance.
	 *
	 * @param domain domain to copy data from to this instance.
	 */
	public void copy(DomainRow domain)
	{
		// If setIP throws, the subnet mask is not copied, but the remaining fields below are still
		// copied.
		try {
			setIP(domain.getIP());
			setSubnetMask(domain.getSubnetMask());
		} catch (IllegalParameterException ex) {
			// shouldn't get here both params must be valid
		}

		setDescription(domain.getDescription());
		setEntireSubnet(domain.isEntireSubnet());
		setBroadcast(domain.isBroadcast());
		setReadCommunityString(domain.getReadCommunityString());
		setWriteCommunityString(domain.getWriteCommunityString());
		setZoningEnabled(domain.isZoningEnabled());
		setTelnetUserName(domain.getTelnetUserName());
		setTelnetPassword(domain.getTelnetPassword());
	}

	/** @inheritDoc */
	public Object getColumnValue(int columnIndex) {
		// Columns run from 0 to 5; any other index yields null.
		switch (columnIndex) {
			case 0:
				return this.getDescription();

			case 1:
				return IPAddress.valueOf(this.getIP());

			case 2:
				return this.getSubnetMask();

			case 3:
				return isBroadcast() ? BROADCAST : SWEEP;

			case 4:
				return getCommunityStringRepresentation();

			case 5:
				if (isZoningEnabled()) {
					// A null telnet user name means default credentials. For example, zoning on
					// with user name null gives "Enabled (Default)".
					return (getTelnetUserName() == null) ? ZONING_ENABLED_DEFAULT : ZONING_ENABLED_CUSTOM;
				}
				return ZONING_DISABLED;

			default:
		}

		return null;
	}

	/** @inheritDoc */
	public boolean isColumnEditable(int columnIndex) {
		return false;
	}

	/** @inheritDoc */
	public void setColumnValue(Object value, int columnIndex) {
			// The column index is ignored and value must be a String. Any text other than
			// "Broadcast" switches the row to sweep.
			setBroadcast(((String) value).equals(BROADCAST));
	}

	/**
	 * Obtain user friendly representation of community strings used in this discovery row.
	 * @return community string description.
	 */
	public String getCommunityStringRepresentation() {
		// Returns "Default" only when read is "public" and write is "private". For example,
		// "public"/"secret" gives "Custom". The read string must not be null.
		String s = this.getReadCommunityString();

		if (!s.equals("public")) {
			return COMMUNITY_STRING_SET;
		}

		s = this.getWriteCommunityString();

		return s.equals("private") ? COMMUNITY_STRING_NOT_SET : COMMUNITY_STRING_SET;
	}

	/**
	 * Obtain user friendly representation of the discovery method we want to use.
	 * @return broadcast or sweep representation description.
	 */
	public String getDiscoveryMethodRepresentation() {
		// the write community string is not used here
		String s = this.getWriteCommunityString();
		return isBroadcast() ? BROADCAST : SWEEP;
	}

	public boolean equals(Object o){
		// Rows are equal when IP and subnet mask match; description, community strings and zoning
		// are not compared.
		if (!(o instanceof DomainRow)) return false;
		DomainRow r = (DomainRow) o;
		return this.getIP().equals(r.getIP()) && this.getSubnetMask().equals(r.getSubnetMask());
	}
}
