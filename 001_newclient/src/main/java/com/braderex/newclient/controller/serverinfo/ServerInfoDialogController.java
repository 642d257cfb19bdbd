/*
 * Shows a server's name, network settings, Java VM, OS, region, timezone and memory figures in a
 * dialog, and lets the user rename the server. initializeView takes the session and session
 * manager from the dialog parameters, fills the view from the session's server property proxy and
 * remembers the name it showed. The OK action compares the edited name with that remembered name
 * and sends a rename through SessionUtil only when they differ. After a rename it asks the
 * matching ServerID to contact the server again. The dialog closes only when no error box was
 * shown.
 */
package com.braderex.newclient.controller.serverinfo;

import com.braderex.common.debug.Debug;
import com.braderex.common.sanmgr.PermissionException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.serverinfo.IServerInfoDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ServerInfoDialogController extends XulDialogController {
    /**
     * Resource keys for the error box texts, resolved through XulController.getString only when an
     * error is shown.
     */
    private static final String PERMISSION_DENIED_KEY =
        "serverInfoDialog.permissionDenied.text";

    private static final String OPERATION_FAILED_KEY =
        "serverInfoDialog.operationFailed.text";

    private static final String BLANK_NAME_KEY =
        "serverInfoDialog.blankName.text";

    private ISession _session;
    private SessionManager _sessionManager;
    /**
     * Holds the name shown when the view was filled, so OKAction can skip the rename call when the
     * user left it unchanged; if initializeView failed before setting it, it stays null and any
     * non-blank name counts as changed.
     */
    private String _originalServerName = null;

    public ServerInfoDialogController(IServerInfoDialog view) {
        super(view);
        // Binds the OK button's action key to OKAction, which reads this controller's view,
        // session and session manager fields.
        putAction("serverInfoDialog.ok.action", new OKAction(this));
    }

    /**
     * Fills the view with the properties of the server of the session.
     *
     * @param properties is the set of init properties for the dialog
     */
    @Override
    public void initializeView(Parameters properties) {
        // Any failure here, such as a missing property whose toString would throw, is only logged
        // at CRITICAL level; fields already set keep their values and the view keeps whatever was
        // filled so far.
        try {
            _session = (ISession) properties.getObject("ISession");
            _sessionManager = (SessionManager) properties
                .getObject("SessionManager");

            ServerPropertyBean serverPropertyBean = _session
                .getServerPropertyProxy();

            // The assignment inside the call stores the shown name in _originalServerName in the
            // same step.
            dialog().setServerName(
                (_originalServerName = serverPropertyBean.get("Server Name")
                    .toString()));
            // IP and SubnetMask are cast to String rather than converted with toString, so a null
            // value is passed on to the view instead of throwing.
            dialog().setIP((String) serverPropertyBean.get("IP"));
            dialog().setSubnetMask((String) serverPropertyBean.get("SubnetMask"));
            dialog().setJavaVMVersion(
                serverPropertyBean.get("java.vm.version").toString());
            dialog().setJavaVMVendor(
                serverPropertyBean.get("java.vm.vendor").toString());
            dialog()
                .setJavaVMName(serverPropertyBean.get("java.vm.name").toString());
            dialog().setOSArch(serverPropertyBean.get("os.arch").toString());
            dialog().setOSName(serverPropertyBean.get("os.name").toString());
            dialog().setOSVersion(serverPropertyBean.get("os.version").toString());
            dialog().setUserRegion(serverPropertyBean.get("user.region").toString());
            dialog().setUserTimezone(
                serverPropertyBean.get("user.timezone").toString());
            dialog().setFreeMemory(serverPropertyBean.get("FreeMemory").toString());
            dialog().setTotalMemory(
                serverPropertyBean.get("TotalMemory").toString());
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }
    }

    /**
     * Gets called before the view is closed.
     */
    @Override
    public void finalizeView() {
    }

    /* Private methods------------------------------------------------------- */

    private IServerInfoDialog dialog() {
        return (IServerInfoDialog) getView();
    }

    /**
     * Action for the OK button on the server info dialog
     */
    private static class OKAction extends AbstractAction {
        private final ServerInfoDialogController controller;

        private OKAction(ServerInfoDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent evt) {
            //get data on the view

            String newServerName = controller.dialog().getServerName();

            //If name is blank, pop an error
            if (StringUtil.isStringEmpty(newServerName)) {
                // A blank name leaves the dialog open so the user can correct it, and no server
                // call is made.
                controller
                    .showErrorBox(XulController.getString(ServerInfoDialogController.BLANK_NAME_KEY));
                return;
            }

            //check if the name has actually changed
            if (!newServerName.equals(controller._originalServerName)) {
                try {
                    SessionUtil.setServerName(controller._session, newServerName);

                    //make the server cache thread update its stored data
                    ServerID serverID = controller._sessionManager
                        .getServerIDManager().getServerID(controller._session
                        .getServerID().getIPAddress().getHostAddress());
                    serverID.asynchronousContact();
                } catch (SANavActionException sane) {
                    sane.printStackTrace();
                    // A PermissionException anywhere in the chain selects the permission-denied
                    // text, any other action failure the generic failure text; both paths return,
                    // so the dialog stays open.
                    if (sane.getChainedThrowable(PermissionException.class) != null) {
                        controller
                            .showErrorBox(XulController.getString(ServerInfoDialogController.PERMISSION_DENIED_KEY));
                        return;
                    } else {
                        controller
                            .showErrorBox(XulController.getString(ServerInfoDialogController.OPERATION_FAILED_KEY));
                        return;
                    }
                } catch (Exception ex) {
                    // Any other exception, including one from the ServerID lookup after the rename
                    // was already sent, is logged and reported as a failed operation.
                    Debug.printStackTrace(
                        Debug.CRITICAL, "Failed to set server name", ex);
                    controller
                        .showErrorBox(XulController.getString(ServerInfoDialogController.OPERATION_FAILED_KEY));
                    return;
                }
            }

            // Reached only when the name was unchanged, or when the rename and the contact request
            // both went through.
            controller.dialog().close();
        }
    }
}
