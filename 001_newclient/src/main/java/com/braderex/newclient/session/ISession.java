/*
 * Declares what client code needs from a login session: its login data, server ID, mode, view, ME
 * service, event manager, heartbeat, license, user and role, plus view selection and logout. It
 * also acts as a file-transfer broker through FileTransfer.IFileTransferBroker. BradeRexSession
 * implements it, and ClientRemoteDelegate uses it to route server callbacks.
 */
package com.braderex.newclient.session;

import com.braderex.common.eventsystem.IEventManager;
import com.braderex.common.heartbeat.Heartbeat;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.sanmgr.data.BasicLoginInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.FileTransfer;
import com.braderex.newclient.common.SANavActionException;

public interface ISession extends FileTransfer.IFileTransferBroker
{
    /**
     * Keys for the server property proxy. LICENSE_PROPERTY is read first by
     * BradeRexSession.getLicense.
     */
    public static final String LICENSE_PROPERTY = "License";
    public static final String VIEWNAME_PROPERTY = "ViewName";
    public static final String DISCOVERYSTATUS_PROPERTY = "DiscoveryStatus";
    public static final String SESSIONSTATUS_PROPERTY = "SessionStatus";

    /**
     * selectView sets NO_MODE after a failed model refresh and SAN_MODE otherwise; SAN_MODE also
     * equals the default mode value 0.
     */
    public static final int NO_MODE = -1, SAN_MODE = 0, PLAN_MODE = 1;

    public BasicLoginInfo getBasicLoginInfo();

    public Heartbeat getSessionHeartbeat();

    public String getViewName();

    public ServerID getServerID();

    public int getMode();

    public void setMode(int mode);

    public FileTransfer getFileTransfer();

    public ClientMEServiceWrapper getMEService();

    public User getUser();

    public int getRole();

    public ILicense getLicense();

    public boolean isSessionActive();

    public IEventManager getEventManager();

    public void selectView(String viewName) throws SANavActionException;

    public boolean isAdministrativeSession();

    /**
     * Declares SANavActionException, though BradeRexSession's logout logs remote failures and does
     * not throw.
     */
    public void logout() throws SANavActionException;

    public ServerPropertyBean getServerPropertyProxy();

    public boolean isLocalSession();

    public void userChanged(User user);

    public boolean isRealSession();
}
