/*
 * Contract for the active-sessions dialog. initializeModel binds a session before actionPerformed
 * refreshes. Selections can be read as rows or as SessionInfo lists, and getErrorMessage reports a
 * failed fetch.
 */
package com.braderex.newclient.view.user;

import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.session.ISession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public interface IActiveSessionsView extends IDialog {
    public List getSelectedSessions();
    public void setTableData(List sessionList);
    public void addKillActionListener(ActionListener listener);
    public void actionPerformed (ActionEvent e);
    public List getSelectedRows();
    public String getErrorMessage();
    public void initializeModel (ISession session);
    public String getDisconnectMessage();
}
