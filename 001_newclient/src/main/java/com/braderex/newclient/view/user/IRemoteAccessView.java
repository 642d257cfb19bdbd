/*
 * Contract for a dialog that edits remote-access settings. These cover flags for allowing remote
 * sessions, allowing any client and allow-mode for the access list, plus a maximum remote-session
 * count. It also covers an IP access table with add and remove operations. The RemoteAccessInfo
 * getter and setter move the whole configuration in and out.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanutil.IPAddress;
import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.awt.event.ActionListener;
import java.util.List;

public interface IRemoteAccessView extends IDialog {
    /**
     * A constant lower value of one declared for the remote-session maximum.
     */
    public static final int MIN_REMOTE_SESSIONS = 1;


    public List getAccessControlList();
    public List getSelectedAccessList();
    public void setTableData(List remoteAccessList);
    public void setTableState();
    public int getMaxRemoteSessions(); 
    public void setMaxRemoteSessions(int maxRemoteSessions); 
    public RemoteAccessInfo getRemoteAccessInfo();
    public void setRemoteAccessInfo(RemoteAccessInfo rai);
    public boolean isAllowRemoteSessions();
    public void setAllowRemoteSessions(boolean allowRemoteSessions);
    public boolean isAllowAnyRemoteClient();
    public void setAllowAnyRemoteSessions(boolean allowAnyRemoteSessions);
    public boolean isAccessListAllow();
    public void setAccessListAllow(boolean accessListAllow);
    public void addKillActionListener(ActionListener listener);
    public String getErrorMessage();
    public void addIPAddress(IPAddress ipAddress);
    /**
     * Takes table row indices and reports the outcome as a boolean.
     */
    public boolean removeIPAddress(int indices[]);
    public void addRow (Object rai);
    public void removeSelectedRows();
    /**
     * Exposes the model behind the access table directly.
     */
    public ListTableModel getRemoteAccessTableModel();
}
