/*
 * Background thread that reads the last used server address from persistence and resolves it to a
 * ServerID through the session manager. It then queues the connection dialog and the launcher menu
 * setup on the Swing event thread, in that order.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.newclient.session.ServerID;

import javax.swing.SwingUtilities;

class RestoreLastServerThread extends Thread
{
    /**
     * Package-visible so the queued Runnables can reach the controller through this thread.
     */
    final MainFrameController controller;

    RestoreLastServerThread(MainFrameController controller)
    {
        this.controller = controller;        
    }
    
    public void run()
    {
        // Restore the last ServerID.
        ServerID lastServerID = null;
        {
            String lastServerIP = (String)PersistenceEngine.getEngine().restore(
                "serverid.last", String.class, false);
            
            // With nothing stored, lastServerID stays null and the dialog is still shown, given
            // null.
            if (lastServerIP != null)
            {
            	lastServerID = controller._sessionManager.getServerIDManager().getServerID(lastServerIP);
            	Debug.println(Debug.INFORMATIONAL, MainFrameController._TAG, "Restored the last ServerID: " + lastServerID);
            }
        }
        
        // Now present the connection dialog.
        SwingUtilities.invokeLater(new ConnectDialogRunnable(this, lastServerID));
        SwingUtilities.invokeLater(new InitMenusRunnable(this));
        
        return;
    }
}
