package com.braderex.newclient.view.eventnotification;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.HMSUI;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextBox;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Dialog which allows users to edit the notification server, reply address, and interval.
 * 
 */

public class EventNotificationDialog extends XulDialog implements IEventNotificationDialog, EventNotificationDialogKeys {


  private static boolean _isShowing = false;

  private static final int _DEFAULT_MAIL_INTERVAL = 60;

  private JTextField _emailServerTF = new XulTextBox(TEXTFIELD_SERVER);
  /** reply address text field */
  private JTextField _replyEmailAddressTF = new XulTextBox(TEXTFIELD_REPLY);
  /** interval text field */
  private JTextField _intervalTF = new XulTextBox(TEXTFIELD_INTERVAL);
  /** interval unit combo box (sec, min, hour) */
  private JComboBox _timeUnitComboB = HMSUI.getHMSComboBox();
  /** user list */
  private JButton _userListButton = new XulButton(BUTTON_USER_LIST);
  private JButton _testEmailServerButton = new XulButton(BUTTON_TEST_EMAIL_SERVER);

  private static EventNotificationDialog _instance = null;
  private EventNotificationInfo _eventNotificationInfo = null;
  private JComponent _invalidComponent = null;
  private String _invalidMessage = null;

  

  public EventNotificationDialog(Frame parent, String title) {
    super(parent, title);
    _initEventNotificationDialog();
  } // end constructor

  /**
   * Null before any validation and after one that succeeded.
   */
  public String getErrorMessage() {
    return _invalidMessage;
  } // getErrorMessage

  /**
   * If fields are valid, returns an EventNotificationInfo representing the fields in the dialog.
   */
  public EventNotificationInfo getEventNotificationInfo() {

    // Stays null when validation fails. The caller then reads getErrorMessage, and focus is
    // returned to the offending field.
    EventNotificationInfo info = null;
    if (_validateFields()) {
      // The active flag has no control in this dialog, so it is carried over from the last info
      // passed to setEventNotificationInfo, or false if none was ever set.
      boolean isActive =
          (_eventNotificationInfo == null) ? false : _eventNotificationInfo.isActive();
      // Interval and unit code both come from the current combo selection. Changing the combo
      // without touching the number rescales the stored interval.
      info = new EventNotificationInfo(_emailServerTF.getText(),
          _replyEmailAddressTF.getText(), isActive, _getNotificationInterval(),
          HMSUI.comboBoxIndexToUnitCode(_timeUnitComboB.getSelectedIndex()));
    } else {
      // Set focus back to invalid component (invalidComponent will not be null).
      if (_invalidComponent != null) {
        _invalidComponent.requestFocus();
      }
    } // end if

    return info;

  } // end getEventNotificationInfo method

  /**
   * Sets the fields in the dialog to values based upon the EventNotificationInfo.
   */
  public void setEventNotificationInfo(final EventNotificationInfo eventNotificationInfo) {

    // A null argument leaves the fields and the stored info unchanged, but the dialog is still
    // repacked.
    if (eventNotificationInfo != null) {

      // store the event notification
      _eventNotificationInfo = eventNotificationInfo;

      // set the email server
      _setText(_emailServerTF, _eventNotificationInfo.getEmailServer());

      // set the reply address
      _setText(_replyEmailAddressTF, _eventNotificationInfo.getReplyEmailAddress());

      // set the interval
      _intervalTF.setText(String.valueOf(
          HMSUI.getTimeValue(
              _eventNotificationInfo.getNotificationInterval(),
              _eventNotificationInfo.getNotificationIntervalUnitCode())));

      // set the interval units combo box
      _timeUnitComboB.setSelectedIndex(
          HMSUI.unitCodeToComboBoxIndex(
              _eventNotificationInfo.getNotificationIntervalUnitCode()));

    } // end if

    // Repacks so the dialog size follows the lengths of the newly set texts.
    pack();

  } // end setEventNotificationInfo method

  

  public String getEmailServer() {
    return _emailServerTF.getText();
  }

  /**
   * Records the server field as the invalid component so focus can be returned to it. The error
   * message is left as it was.
   */
  public void gotoEmailServerField() {
    _invalidComponent = _emailServerTF;
    _invalidComponent.requestFocus();
  }

  /**
   * Checks fields for legal values based upon the following criteria:
   * 
   * <p>
   * The number of intervals must be non-negative.
   * 
   * <p>
   * The return email address must be in a valid format such as
   * <code>someone@mail.example</code>
   * 
   * Note that if invalid fields are found, the name of the control whose value is invalid is stored
   * in invalidComponent and a message is stored in invalidMessage.
   */
  private boolean _validateFields() {

    // Cleared first so a component or message from an earlier failed run is not reported after a
    // later one.
    _invalidComponent = null;
    _invalidMessage = null;

    // the interval must be a non-negative number
    int i = 0;
    try {
      // Empty text, blanks and numbers outside the int range all throw here and report the
      // invalid-interval message. Zero passes validation.
      i = Integer.parseInt(_intervalTF.getText());
    } catch (NumberFormatException ex) {
      _invalidComponent = _intervalTF;
      _invalidMessage = getString(INVALID_INTERVAL_KEY);
      return false;
    } // end try catch

    // Checks stop at the first failure, so only one component and one message are recorded even
    // when the reply address is also bad.
    if (i < 0) {
      _invalidComponent = _intervalTF;
      _invalidMessage = getString(MISSING_INTERVAL_KEY);
      return false;
    } // end if

    // the return email address must be in an email format
    if (!com.braderex.common.util.EmailUtil.isValidEmailAddress(_replyEmailAddressTF.getText())) {

      _invalidComponent = _replyEmailAddressTF;
      _invalidMessage = getString(INVALID_REPLAY_ADDRESS_KEY);
      return false;
    } // end if

    return true;

  } // end _validateFields method

  /**
   * Returns the notification interval represented by the interval and time unit specified in the
   * dialog, or -1 if the interval is not a number.
   */
  private int _getNotificationInterval() {

    // The -1 result can only occur if the text is not an int. getEventNotificationInfo validates
    // first, so it never sees -1.
    int i = -1;
    try {
      i = Integer.parseInt(_intervalTF.getText());
    } catch (NumberFormatException ex) {
      return -1;
    } // end try catch

    // The combo index itself is passed, not a unit code.
    return HMSUI.getTime(i, _timeUnitComboB.getSelectedIndex());

  } // end _getNotificationInterval method

  /**
   * Initializes the GUI portion of the dialog.
   */
  private void _initEventNotificationDialog() {

    int sidegap = 0;
    int bottomgap = 12;
    int topgap = 0;
    int gap = 5;

    // surface panel.
    JPanel pan = new JPanel(new GridBagLayout());

    // server name
    GUIUtil.constrain(pan, new XulLabel(LABEL_SERVER), 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, topgap,
        sidegap, 0, 0);
    GUIUtil.constrain(pan, _emailServerTF, 1, 0, 2, 1, 2, GridBagConstraints.WEST, 1, 0, topgap, gap, 0, sidegap);
    GUIUtil.constrain(pan, _testEmailServerButton, 3, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, topgap, gap, 0,
        sidegap);

    // reply
    GUIUtil.constrain(pan, new XulLabel(LABEL_REPLY), 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0, gap, sidegap,
        0, 0);
    GUIUtil.constrain(pan, _replyEmailAddressTF, 1, 1, 2, 1, 2, GridBagConstraints.WEST, 1, 0, gap, gap, 0,
        sidegap);

    // interval
    GUIUtil.constrain(pan, new XulLabel(LABEL_INTERVAL), 0, 2, 1, 1, 0, GridBagConstraints.WEST, 0, 0, gap,
        sidegap, 0, 0);
    GUIUtil.constrain(pan, _intervalTF, 1, 2, 1, 1, 0, GridBagConstraints.WEST, 0, 0, gap, gap, 0, 0);
    GUIUtil.constrain(pan, _timeUnitComboB, 2, 2, 1, 1, 0, GridBagConstraints.WEST, 0, 0, gap, gap, 0, sidegap);

    // preferences
    GUIUtil.constrain(pan, new XulLabel(LABEL_PREFERENCES), 0, 3, 1, 1, 0, GridBagConstraints.WEST, 0, 0, gap,
        sidegap, bottomgap, 0);
    GUIUtil.constrain(pan, _userListButton, 1, 3, 2, 1, 0, GridBagConstraints.WEST, 0, 0, gap, gap, bottomgap,
        sidegap);

    setClientContent(pan);
    setInitialSizeIsMinimum(true);
    pack();

  } // end _initEventNotificationDialog method

  /**
   * Set the text in a text field to the given value, substituting an empty string for a null value.
   */
  private void _setText(JTextComponent comp, String s) {
    // Null values from the info show as empty text.
    comp.setText((s == null) ? "" : s);
  } // end _setText method

} // end EventNotificationDialog class
