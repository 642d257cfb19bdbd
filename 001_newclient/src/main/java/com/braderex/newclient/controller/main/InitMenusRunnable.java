/*
 * Runs the controller's launcher-menu setup. RestoreLastServerThread queues it on the Swing event
 * thread right after the connection dialog task.
 */
package com.braderex.newclient.controller.main;

class InitMenusRunnable implements Runnable
{
    private final RestoreLastServerThread restoreThread;
    
    InitMenusRunnable(RestoreLastServerThread restoreThread)
    {
        this.restoreThread = restoreThread;        
    }
    
    public void run()
    {
        restoreThread.controller._initializeLauncherMenus(restoreThread.controller._launcher);
    }
}
