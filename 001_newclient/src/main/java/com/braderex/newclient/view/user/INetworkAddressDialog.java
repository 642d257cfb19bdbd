package com.braderex.newclient.view.user;

import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
 * Dialog used to enter a network address.
 */
public interface INetworkAddressDialog extends IDialog {
    /**
     * Returns the field text as typed, with no address parsing.
     */
    String getNetworkAddress();
    void setNetworkAddress(String networkAddress);
    String getErrorMessage();
}
