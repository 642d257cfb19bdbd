/*
 * Resource and action keys inherited by NetworkAddressDialog.
 */
package com.braderex.newclient.view.user;

public interface NetworkAddressDialogKeys {
    String LABEL_IP = "ip.label";

    String KEY_ADD_TITLE = "networkAddressDialog.addTitle.text";

    String ACTION_OK = "ok.action";

    String FAILED_ADD_KEY = "networkAddressDialog.addFailed.text";

    public static final String REMOTE_ACCESS_ROW = "remoteAccessRow";
}
