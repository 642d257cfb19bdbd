/*
 * String constants passed, one per widget, to the XulLabel and XulProgressBar constructors in
 * StatusBar; IconLabel and AccessLabel receive SERVER and ACCESS_LEVEL through their own
 * constructors. Each value is a dotted name under statusBar, and the license bar and the panels
 * use none.
 */
package com.braderex.newclient.view.statusbar;

//========================================================================
//==========================  StatusBarKeys  ==============================
//========================================================================
//  Contains the keys for the XUL elements contained in the StatusBar
//========================================================================
public interface StatusBarKeys {
   /**
    * Fields in an interface are implicitly public static final, so these modifiers change nothing.
    */
   public static final String LOCAL_SERVER         = "statusBar.localServer.control";
   public static final String SERVER               = "statusBar.server.label";
   public static final String CLIENT_STRING        = "statusBar.clientString.label";
   public static final String ADMIN_USERS          = "statusBar.adminUsers.label";
   public static final String COUNT_DIVIDER        = "statusBar.countDivider.label";
   public static final String TOATL_USERS          = "statusBar.totalUsers.label";
   public static final String ACCESS_LEVEL         = "statusBar.accessLevel.label";
   public static final String DISCOVERY            = "statusBar.discovery.control";
   public static final String DELAY                = "statusBar.delay.control";
   public static final String SERVER_NAME          = "statusBar.serverName.label";

}
