/*
 * Wraps one RemoteAccessInfo access element as a two-column, read-only table row. Column 0 is the
 * element's IP address and column 1 its user name, under headers resolved once from the resource
 * manager. Equality and hashing use only the IP's host-address string, so two rows for the same
 * address count as equal whatever user they carry.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.util.IImmutable;
import com.braderex.common.util.IResourceManager;

public class RemoteAccessRow implements IListTableRow, IImmutable {
    private static final String _KEY_PREFIX = "remoteAccessView.";
    private static final String _TEXT_POSTFIX = ".text";

    private static final String AUTHORIZE_KEY = _KEY_PREFIX+"authorize"+_TEXT_POSTFIX;
    private static final String IP_KEY = _KEY_PREFIX+"ip"+_TEXT_POSTFIX;

    private static IResourceManager rm = CommonResourceManager.getInstance(); 

    public static final int COLUMN_COUNT = 2;
    public static String[] COLUMN_NAMES = new String[COLUMN_COUNT];
    static {
  	// The IP header comes first to match getColumnValue's index 0. The authorize header labels the
  	// user-name column.
  	COLUMN_NAMES[0] = rm.getString(IP_KEY);
  	COLUMN_NAMES[1] = rm.getString(AUTHORIZE_KEY);
    }

    private RemoteAccessInfo.AccessElement _accessElement = null;
    public RemoteAccessRow(RemoteAccessInfo.AccessElement accessElement) {
	_accessElement = accessElement;
    }

    public Object getColumnValue(int columnIndex) {
	if (columnIndex == 0)
	    return _accessElement.getIPAddress();
	else if (columnIndex == 1)
	    return _accessElement.getUserName();
	else
	    return null;
    }
    /**
     * Does nothing, so table edits never change the access element.
     */
    public void setColumnValue(Object value, int columnIndex) {
    }
    public boolean equals(Object o) {
	if (!(o instanceof RemoteAccessRow))
	    return false;
	RemoteAccessRow r = (RemoteAccessRow)o;
	// Compares host-address strings rather than the IP objects themselves.
	return _accessElement.getIPAddress().getHostAddress().equals(r.getAccessElement().getIPAddress().getHostAddress());
    }
    public int hashCode() {
	// Hashes the same string that equals compares, so equal rows share a hash.
	return _accessElement.getIPAddress().getHostAddress().hashCode();
    }
    public RemoteAccessInfo.AccessElement getAccessElement() {
	return _accessElement;
    }
}
