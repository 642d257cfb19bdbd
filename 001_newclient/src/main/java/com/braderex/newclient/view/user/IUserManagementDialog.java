/*
 * Contract for the user list dialog. initializeModel binds a session and actionPerformed refreshes
 * the list. Users are added, updated in place by row index, or removed either by an index array or
 * by a list, and both removals report success as a boolean.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.session.ISession;

import java.awt.event.ActionEvent;
import java.util.List;

public interface IUserManagementDialog extends IDialog {

    public void addUser(User user);
    public void updateUser(int selectedRow, User oldUser, User newUser);
    public boolean removeUser(int[] userList);
    public boolean removeUsers(List userList);
    public String getErrorMessage();
    public int getTheSelectedRow();
    public int[] getTheSelectedRows();
    public List getSelectedRows();
    public Object getThisRow(int selectedRow);
    public void initializeModel (ISession session);
    public void actionPerformed (ActionEvent e);
}
