/*
 * Opens the server connection dialog on the Swing event thread. It passes the dialog owner and
 * session manager taken from the restore thread's controller, plus the restored last server, which
 * may be null.
 */
package com.braderex.newclient.controller.main;

import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.newclient.view.session.OpenAction;

class ConnectDialogRunnable implements Runnable
{
    private final RestoreLastServerThread restoreThread;
    /**
     * Null when no last server address was stored.
     */
    private final ServerID lastServerID;
    
    ConnectDialogRunnable(RestoreLastServerThread restoreThread, ServerID lastServerID)
    {
        this.restoreThread = restoreThread;
        this.lastServerID = lastServerID;        
    }
    
    public void run()
    {
    	ConnectToServerDialog2
        .show(restoreThread.controller.getDialogOwner(),
            restoreThread.controller._sessionManager,
            new OpenAction(), lastServerID);
    }
}
