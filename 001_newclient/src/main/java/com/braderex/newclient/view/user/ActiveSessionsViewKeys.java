/*
 * Constant keys that ActiveSessionsView inherits. They include short widget and action keys, and
 * full resource keys under the activeSessionsView prefix for disconnect results, disconnect
 * messages and confirmation.
 */
package com.braderex.newclient.view.user;

public interface ActiveSessionsViewKeys {
    String LABEL_ID = "id.label";
    String LABEL_NAME = "name.label";
    String LABEL_IP = "ip.label";
    String LABEL_CONNECTED = "connected.label";

    String DISCONNECT_BUTTON = "disconnect.button";

    String ACTION_OK = "ok.action";
    String ACTION_DISCONNECT = "disconnect.action";

    String FAILED_DISCONNECT_KEY = "activeSessionsView.disconnectFailed.text";
    String CANT_DELETE_SELF_KEY = "activeSessionsView.canDeleteSelf.text";
    String DISCONNECT_MSG_KEY = "activeSessionsView.disconnectClientMsg.text";
    String DISCONNECT_BY_KEY = "activeSessionsView.disconnectClientBy.text";
    String DISCONNECT_CONFIRM_KEY = "activeSessionsView.confirm.text";
}
