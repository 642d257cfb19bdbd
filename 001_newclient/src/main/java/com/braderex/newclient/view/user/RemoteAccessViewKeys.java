/*
 * String keys shared by RemoteAccessView, mostly resource keys for its labels, buttons, radio
 * buttons and localized error texts.
 */
package com.braderex.newclient.view.user;

/**
 * 
 * Common keys for RemoteAccessView
 * 
 */
public interface RemoteAccessViewKeys {

	public static final String LABEL_AUTHORIZATION = "authorization.label";

	public static final String LABEL_IP         = "ip.label";

    
    public static final String REMOTE_ACCESS_TABLE_MODEL =
        "remoteAccessTableModel";
    
    public static final String ACTION_OK = "ok.action";

    /**
     * Key of the label placed above the three access radio buttons.
     */
    public static final String ALLOW_KEY = "allow.id";

    public static final String ADDACCESS_KEY    = "add.action";

    public static final String REMOVEACCESS_KEY = "remove.action";

    public static final String MAXALLOWED_KEY   = "maxallowed.id";
    
    /**
     * Keys of the All, Only and Except radio buttons, whose selection becomes allowAnyRemoteClient
     * and accessListAllow in RemoteAccessInfo.
     */
    public static final String RADIO_ACCESS_ALL         = "accessall.id";
    
    public static final String RADIO_ACCESS_ONLY        = "accessonly.id";

    public static final String RADIO_ACCESS_EXCEPT         = "accessexcept.id";

    public static final String REMOTE_ACCESS_KEY = "remoteaccess.id";

    /**
     * Keys of the Add and Remove buttons beside the access table.
     */
    public static final String BUTTON_ADD                       = "add.button";
    public static final String BUTTON_REMOVE                    = "remove.button";
    public static final String ACTION_ENABLE_REMOTE_ACCESS      = "enableRemoteAccess.action";
    public static final String ACTION_MAX_REMOTE_SESSIONS       = "maxRemoteSessions.action";
    public static final String COMBOBOX_MAX_SESSIONS            = "maxRemoteSessionsCBox.control";

    public static final String FAILED_REMOTE_KEY = "remoteAccessView.authorizationFailed.text";

    public static final String FAILED_REMOTE_ENABLED    =
        "remoteAccessView.enabledFailed.text";

    public static final String FAILED_REMOTE_ADDIP      =
        "remoteAccessView.addIPFailed.text";
    
    public static final String FAILED_REMOTE_DUPLICATE_IP      =
        "remoteAccessView.duplicateIPFailed.text";

    /**
     * Looked up through getString by removeIPAddress when a row cannot be removed, and stored as
     * the dialog's error message.
     */
    public static final String FAILED_REMOTE_REMOVEIP   =
        "remoteAccessView.removeIPFailed.text";

    public static final String FAILED_REMOTE_MAXSESSIONS =
        "remoteAccessView.maxSessionsFailed.text";
    public static final String REMOTE_ACCESS_ENABLE_WARN =
        "remoteAccessView.remoteAccessWarn.text";

}
