/*
 * Adapts one SessionInfo into a five-column, read-only table row. The column headers are resolved
 * once, in a static block, from the shared resource manager. getColumnValue then maps each column
 * index to the user's ID, name or role text, or to the session's IP address or its formatted
 * connect time.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.sanmgr.data.SessionInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IImmutable;
import com.braderex.common.util.IResourceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActiveSessionRow implements IListTableRow, IImmutable {
    private static final String _KEY_PREFIX = "activeSessionsView.";
    private static final String _TEXT_POSTFIX = ".text";

    /**
     * Each key is the prefix, the column word and the postfix, for example
     * "activeSessionsView.id.text".
     */
    private static final String ID_KEY = _KEY_PREFIX+"id"+_TEXT_POSTFIX;
    private static final String NAME_KEY = _KEY_PREFIX+"name"+_TEXT_POSTFIX;
    private static final String ACCESS_KEY = _KEY_PREFIX+"access"+_TEXT_POSTFIX;
    private static final String IP_KEY = _KEY_PREFIX+"ip"+_TEXT_POSTFIX;
    private static final String CONNECTED_KEY = _KEY_PREFIX+"connected"+_TEXT_POSTFIX;

    private static IResourceManager rm = CommonResourceManager.getInstance(); 

    public static final int COLUMN_COUNT = 5;
    /**
     * The header order here must match the index mapping in getColumnValue, where index 0 is the
     * ID and index 4 is the connect time.
     */
    public static String[] COLUMN_NAMES = new String[COLUMN_COUNT];
    static {
	COLUMN_NAMES[0] = rm.getString(ID_KEY);
  	COLUMN_NAMES[1] = rm.getString(NAME_KEY);
  	COLUMN_NAMES[2] = rm.getString(ACCESS_KEY);
  	COLUMN_NAMES[3] = rm.getString(IP_KEY);
  	COLUMN_NAMES[4] = rm.getString(CONNECTED_KEY);
    }

    private SessionInfo _sessionInfo = null;
    private User _user = null;
    long connectedSince = 0;
    String newDate = null;
    public ActiveSessionRow(SessionInfo sessionInfo) {
	_sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
	return _sessionInfo;
    }
    public Object getColumnValue(int columnIndex) {
	// Columns 0 to 2 read the session's user. An index outside 0 to 4 returns null.
	if (columnIndex == 0)
	    return _sessionInfo.getUser().getID();
	else if (columnIndex == 1)
	    return _sessionInfo.getUser().getName();
	else if (columnIndex == 2) {
	    // role 1 is browse, role 2 is admin
	    if (_sessionInfo.getUser().getRole() == 1)
		return UserUI.getRoleBrowseString();
	    else if (_sessionInfo.getUser().getRole() == 2)
		return UserUI.getRoleAdminString();
	    else
		return UserUI.getRoleNoneString();
	}
	else if (columnIndex == 3)
	    return _sessionInfo.getIPAddress();
	else if (columnIndex == 4) {
	    connectedSince = _sessionInfo.getConnectedSince();
	    // Only a positive timestamp is formatted. Otherwise newDate keeps whatever it last held,
	    // which is null if nothing has been formatted yet.
	    if (connectedSince > 0) {
		// The pattern gives an abbreviated month with a literal period, a two-digit day, a
		// four-digit year and 24-hour time. It uses the default locale and time zone.
		SimpleDateFormat newFormat = new SimpleDateFormat("MMM. dd, yyyy HH:mm:ss"); 
		newDate = newFormat.format(new Date(connectedSince)); 
	    }
	    return newDate;
	}
	else
	    return null;
    }
    /**
     * Does nothing, so table edits never reach the wrapped session.
     */
    public void setColumnValue(Object value, int columnIndex) {
    }
}
