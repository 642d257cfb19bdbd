/*
 * Dialog operations for loading an EventNotificationInfo, reading back validated values, the
 * server text and the last validation message, and moving focus to the server field.
 */
package com.braderex.newclient.view.eventnotification;

import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.newclient.framework.xul.dialog.IDialog;

public interface IEventNotificationDialog extends IDialog {
  public EventNotificationInfo getEventNotificationInfo();
  public void setEventNotificationInfo(EventNotificationInfo eventNotificationInfo);
  public String getEmailServer();
  public void gotoEmailServerField();
  public String getErrorMessage();
}
