/*
 * String constants that EventNotificationDialog implements so it can use them unqualified. One
 * group names widgets and actions. The other holds resource keys that the dialog passes to
 * getString to look up its messages.
 */
package com.braderex.newclient.view.eventnotification;

public interface EventNotificationDialogKeys {
  /**
   * The BUTTON_, LABEL_ and TEXTFIELD_ values go to the XulButton, XulLabel and XulTextBox
   * constructors, where they identify each widget.
   */
  public static final String BUTTON_USER_LIST = "userlist.button";
  public static final String BUTTON_TEST_EMAIL_SERVER = "testemailserver.button";
  public static final String LABEL_SERVER = "server.label";
  public static final String TEXTFIELD_SERVER = "server.textfield";
  public static final String LABEL_REPLY = "reply.label";
  public static final String TEXTFIELD_REPLY = "reply.textfield";
  public static final String LABEL_INTERVAL = "interval.label";
  public static final String TEXTFIELD_INTERVAL = "interval.textfield";
  public static final String LABEL_PREFERENCES = "preferences.label";
  public static final String ACTION_TEST_EMAIL_SERVER = "testemailserver.action";
  public static final String ACTION_OK = "ok.action";
  public static final String ACTION_USER_LIST = "userlist.action";
  
  /**
   * _validateFields uses MISSING_INTERVAL_KEY when the interval is negative, INVALID_INTERVAL_KEY
   * when the text is not an integer, and INVALID_REPLAY_ADDRESS_KEY when the reply address fails
   * the email check.
   */
  public static final String FAILEDSERVER_KEY = "eventNotificationDialog.failedServer.text";
  public static final String MISSING_INTERVAL_KEY = "eventNotificationDialog.missingNotificationInterval.text";
  public static final String INVALID_INTERVAL_KEY = "eventNotificationDialog.invalidNotificationInterval.text";
  public static final String INVALID_REPLAY_ADDRESS_KEY = "eventNotificationDialog.invalidNotificationReplayAdddress.text";
  public static final String TEST_SERVER_OK_KEY = "eventNotificationDialog.testServerOK.text";
  public static final String TEST_SERVER_FAILED_KEY = "eventNotificationDialog.testServerFailed.text";
  public static final String TEST_SERVER_NO_SERVER_SPECIFIED_KEY = "eventNotificationDialog.testServerNoServerSpecified.text";
}
