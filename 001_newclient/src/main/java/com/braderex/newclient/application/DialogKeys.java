/*
 * Names the client's dialogs by XML file names, grouped by feature, with no methods. Every value
 * ends in "Dialog.xml", and the file name itself is the key. Several constant names differ from
 * their file names, for example LUN_INFO maps to "LunViewDialog.xml".
 */
package com.braderex.newclient.application;

/**
 *  Contains the keys for the GUI dialogs.
 */
public interface DialogKeys
{
    //
    // The key to the connection dialog.
    //
    public static final String CONNECT_TO_SERVER = "ConnectToServerDialog.xml";
    public static final String SERVER_INFO = "ServerInfoDialog.xml";
    /**
     * PROPERTIES_INFO maps to "PropertiesDialog.xml", so the _INFO suffix in the name does not
     * appear in the file name.
     */
    public static final String PROPERTIES_INFO = "PropertiesDialog.xml";
    public static final String HBASINSERVER_INFO = "HBAsInServerDialog.xml";
    public static final String LOOPTOHUB_INFO = "LoopToHubDialog.xml";
    public static final String LICENSE = "LicenseDialog.xml";
    public static final String ABOUT = "AboutDialog.xml";

    //
    // Policy management.
    //
    public static final String POLICY_DIALOG = "PolicyDialog.xml";
    public static final String POLICY_INTERVAL_CONFIGURE_DIALOG = "PolicyIntervalConfigureDialog.xml";

    //
    // Event log
    //
    public static final String EVENT_FILTER = "EventFilterDialog.xml";

    //
    // REPORTS.
    //
    public static final String REPORTS_TEMPLATE = "ReportsTemplateDialog.xml";
    public static final String REPORTS = "ReportsDialog.xml";

    //
    // Event forwarding and notification dialogs.
    //
    public static final String CONFIGURE_TRAPS_DIALOG = "ConfigureTrapsDialog.xml";
	public static final String EVENT_NOTIFICATION_DIALOG = "EventNotificationDialog.xml";
	
	//
	// IMAGE DIALOG
	//
	public static final String ZOOM                 = "ZoomDialog.xml";

    public static final String IMPORT = "ImportDialog.xml";
    
    public static final String EXPORT = "ExportDialog.xml";

    public static final String DISCOVERY = "DiscoveryDialog.xml";

    public static final String USER_DIALOG  = "UserDialog.xml";

    public static final String USER_MANAGEMENT_DIALOG  = "UserManagementDialog.xml";

    public static final String USER_VIEW_DIALOG = "UserViewDialog.xml";

    public static final String LUN_INFO = "LunViewDialog.xml";

    public static final String ACTIVE_SESSIONS_DIALOG  = "ActiveSessionsDialog.xml";
    
    public static final String REMOTE_ACCESS_DIALOG  = "RemoteAccessDialog.xml";

    /**
     * The name says ADD, but the file name is "NetworkAddressDialog.xml", which has no "Add".
     */
    public static final String ADD_NETWORK_ADDRESS  = "NetworkAddressDialog.xml";
}
