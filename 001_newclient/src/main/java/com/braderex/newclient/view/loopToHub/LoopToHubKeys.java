/*
 * Resource keys for the loop-to-hub dialog's OK action, its label and its message texts;
 * LoopToHubView passes EXISTINGHUB_KEY to a XulLabel.
 */
package com.braderex.newclient.view.loopToHub;

public interface LoopToHubKeys {
  String ACTION_OK = "loopToHubDialog.ok.action";
  String EXISTINGHUB_KEY = "loopToHubDialog.existingHub.label";
  String VALIDATION_FAILED = "loopToHubDialog.validationFailedMsg.text";
  String ALREADYMAPPEDMSG_KEY = "loopToHubDialog.alreadyMappedHubMsg.text";
  String LOOPTOHUBCONFIRM_KEY = "loopToHubDialog.loopToHubConfirm.text";
}
