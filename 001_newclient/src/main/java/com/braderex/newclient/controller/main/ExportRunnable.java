/*
 * Exports the current view to an image file, using the layout map controller in mode 0 and the
 * plan view in any other mode. The controller and file are fixed when the task is built, so it can
 * be run later.
 */
package com.braderex.newclient.controller.main;

import java.io.File;

class ExportRunnable implements Runnable
{
    private final MainFrameController controller;
    private final File jpgFile;
    
    ExportRunnable(MainFrameController controller, File jpgFile)
    {
        this.controller = controller;
        this.jpgFile = jpgFile;
    }
    
    public void run()
    {
        // Mode 0 is the SAN mode; otherwise the plan view is exported.
        if (controller.getMode() == 0)
            controller.getLayoutMapController().export(jpgFile);        
        else
            controller.getPlanView().export(jpgFile);
    }
}
