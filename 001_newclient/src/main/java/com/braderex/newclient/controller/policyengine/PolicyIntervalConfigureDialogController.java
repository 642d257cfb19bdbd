/*
 * Drives a dialog that shows and edits the interval at which policies are reset. initializeView
 * takes the session from the parameters, fetches the current interval info from the session's
 * remote policy engine and hands it to the view. The OK action reads the edited value back and
 * sends it to the server. On success it stores the value in the same Parameters object and closes
 * the dialog. initializeView must run before OK is pressed, because it sets both fields the action
 * reads.
 */
package com.braderex.newclient.controller.policyengine;

import com.braderex.common.debug.Debug;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.policyengine.IPolicyIntervalConfigureDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PolicyIntervalConfigureDialogController extends XulDialogController {

  private ISession _session;

  private Parameters _params;

  public PolicyIntervalConfigureDialogController(IPolicyIntervalConfigureDialog xulView) {
    super(xulView);
    putAction("ok.action", new _OKAction(this));
  }

  public void initializeView(Parameters parameters) {
    _params = parameters;

    _session = (ISession) parameters.getObject("ISession");
    if (_session != null) {
      long clientToken = _session.getBasicLoginInfo().getClientToken();
      PolicyIntervalInfo pInfo = null;
      try {
        pInfo = _session.getBasicLoginInfo().getIRemotePolicyEngineInterface().getPolicyIntervalInfo(
            clientToken);
        _dialog().setPolicyIntervalInfo(pInfo);
      } catch (Exception ex) {
        showErrorBox(XulController.getString("policyEngine.intervalConfigure.failedContactServer.text"));
        Debug.println(Debug.CRITICAL, XulController.getString("policyEngine.intervalConfigure.failedContactServer.text"));
      }
    }
  }

  public void finalizeView() {
  }

  private IPolicyIntervalConfigureDialog _dialog() {
    return (IPolicyIntervalConfigureDialog) this.getView();
  }

  static private class _OKAction extends AbstractAction {
    final private PolicyIntervalConfigureDialogController controller;

    private _OKAction(PolicyIntervalConfigureDialogController controller) {
      this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
      // Without a session nothing is sent and the dialog simply closes.
      if (controller._session != null) {
        PolicyIntervalInfo i = controller._dialog().getPolicyIntervalInfo();
        if (i != null) { // if i == null, the entered data was invalid
          try {
            long clientToken = controller._session.getBasicLoginInfo().getClientToken();
            controller._session.getBasicLoginInfo().getIRemotePolicyEngineInterface().setPolicyIntervalInfo(
                clientToken, i);
          } catch (Exception ex) {
            Debug.println(Debug.CRITICAL, XulController.getString("policyEngine.intervalConfigure.failedSetInfoOnServer.text"));
            controller.showErrorBox(XulController.getString("policyEngine.intervalConfigure.failedSetInfoOnServer.text"));
            // The dialog stays open so the user can try again.
            return;
          }
          // The entered info is put under "PolicyIntervalInfo" once the server call has succeeded.
          controller._params.put("PolicyIntervalInfo", i);
        } else {
          // The dialog itself supplies the text explaining why its input was rejected, and
          // returning keeps the dialog open.
          controller.showErrorBox(controller._dialog().getErrorMessage());
          return;
        }
      }
      controller._dialog().close();
    }
  }
}
