/*
 * Drives the about dialog: the constructor binds "ok.action" to an action that closes the dialog,
 * and initializeView fills the product text, Java version and logo. The lite text and logo keys
 * are chosen when ApplicationFlags reports lite mode. Any failure while filling is logged, leaving
 * the dialog partly filled.
 */
package com.braderex.newclient.controller.about;

import com.braderex.common.application.ApplicationFlags;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.application.Version;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.view.about.IAboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AboutDialogController extends XulDialogController {

    public AboutDialogController(IAboutDialog view) {
        super(view);

        putAction("ok.action", new OKAction(this));
    }

    public void initializeView(Parameters params) {
        try {
            // Text is the resource string for the chosen key, a space, then the application
            // version.
            dialog().setBradeRexVersion(
                XulController.getString(ApplicationFlags.getInstance().isLite() ? SANAVIGATORLITE_KEY : BRADEREX_KEY) + " " + Version.getVersion());

            // Adds the running JVM's version after the resource label, separated by a space.
            dialog().setJavaVersion(
                    XulController.getString(JAVAVERSION_KEY) + " " + System.getProperty("java.version"));

            dialog().setLogo(
                    ApplicationFlags.getInstance().isLite() ?
                            XulController.getIcon(BRADEREX_LITE_ICON_KEY) :
                            XulController.getIcon(BRADEREX_ICON_KEY)
            );

        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }
    }

    /**
     * Nothing to release when the dialog goes away.
     */
    public void finalizeView() {
    }
    
    /**
     * Assumes the view passed to the constructor is an IAboutDialog, as the constructor's
     * parameter type requires.
     */
    private IAboutDialog dialog() {
        return (IAboutDialog) getView();
    }
    
    /**
     * Resource keys resolved through XulController.getString and getIcon.
     */
    private final static String SANAVIGATORLITE_KEY = "aboutDialog.braderexLite.text";
    private final static String BRADEREX_KEY = "aboutDialog.braderex.text";
    private final static String JAVAVERSION_KEY = "aboutDialog.javaVersion.text";

    private final static String BRADEREX_LITE_ICON_KEY = "aboutDialog.litelogo.icon";
    private final static String BRADEREX_ICON_KEY = "aboutDialog.logo.icon";

    /**
     * Static nested class holding the controller explicitly so it can reach the private dialog
     * accessor.
     */
    private static class OKAction extends AbstractAction {
        private final AboutDialogController controller;

        private OKAction(AboutDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.dialog().close();
        }
    }
}
