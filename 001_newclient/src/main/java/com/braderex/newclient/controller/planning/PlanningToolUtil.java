/*
 * Shows the Swing dialogs for naming a new plan, choosing a save-as name and picking an existing
 * plan to open. getNewPlan and getSaveAsName each build a panel around the one static
 * _planNameField and pass it to getPlanName. getPlanName loops until the user cancels or gives a
 * usable name, checking it as a file name and against the plan names from the session's SAN info.
 * The class-level radio buttons and text field are shared by every call, and getNewPlan records
 * the radio choice in the public startFromSAN flag. openPlan works on its own, offering the
 * existing plan names in a combo box.
 */
package com.braderex.newclient.controller.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.BraderexOptionPane;
import com.braderex.common.util.FileUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PlanningToolUtil {
  private static final String _KEY_PREFIX = "planning.";
  private static final String _KEY_POSTFIX = ".text";

  /**
   * Resource keys passed to rm.getString for the dialog labels, titles and messages below.
   */
  private static final String CONVERTED_SAN_NAME_KEY = "planning.convertedSANName.text.text";
  private static final String SAVEAS_WINDOW_TITLE_KEY = "planning.saveAsWindowTitle.text";
  private static final String NEW_WINDOW_TITLE_KEY = "planning.newWindowTitle.text";
  private static final String SAVEAS_PLAN_FILENAME_PROMPT_KEY = "planning.saveAsPlanFilenamePrompt.text";
  private static final String CONVERTED_PLAN_NAME_KEY = "convertedPlanName.text";
  private static final String NEW_PLAN_NAME_KEY = "planning.newPlan.text";
  private static final String OPEN_PLAN_NAME_KEY = "planning.openPlan.text";
  private static final String START_EMPTY_KEY = "planning.newPlanStartEmpty.text";
  private static final String START_FROM_SAN_KEY = "planning.newPlanStartFromSAN.text";
  private static final String NO_PLANS_KEY = "planning.noPlansToOpen.text";
  private static final String MESSAGE_KEY = "common.validationTitle.text";
  private static final String DUPLICATE_PLAN_KEY = "planning.duplicatePlan.text";

  private static final IResourceManager rm = CommonResourceManager.getInstance();

  /**
   * These components are created once when the class loads and are reused by every dialog, so
   * their state carries over between calls unless a method resets it.
   */
  private static JRadioButton _startEmptyButton = new JRadioButton(rm.getString(START_EMPTY_KEY));
  private static JRadioButton _startFromSANButton = new JRadioButton(rm.getString(START_FROM_SAN_KEY));
  /**
   * getPlanName reads the name only from this field, whatever content panel it is shown with, so
   * any panel given to getPlanName must hold this field for the typed name to reach it.
   */
  private static JTextField _planNameField = new JTextField();

  /**
   * Written only when getNewPlan returns a non-null name; a cancelled dialog leaves the earlier
   * value, so callers should read it right after a non-null result.
   */
  public static boolean startFromSAN = false;

  /**
   * The field is not cleared here, so it shows any text left behind when an earlier dialog was
   * cancelled, because getPlanName clears it only after a successful name.
   */
  public static String getNewPlan(ISession session, Component owner, boolean canStartFromSAN) {

    JPanel pan = new JPanel();
    pan.setLayout(new GridBagLayout());

    GUIUtil.constrain(pan, new JLabel(rm.getString(NEW_PLAN_NAME_KEY)), 0, 0, 1, 1, 
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
    GUIUtil.constrain(pan, _planNameField, 0, 1, 1, 1, 
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);

    // A fresh group on each call makes the two shared buttons exclusive for this dialog.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_startFromSANButton);
    bg.add(_startEmptyButton);

    GUIUtil.constrain(pan, _startFromSANButton, 0, 2, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
    GUIUtil.constrain(pan, _startEmptyButton, 0, 3, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);

    // With canStartFromSAN false the SAN option is unselected and disabled and the empty option is
    // preselected, so the user can only start empty; with true the SAN option is preselected and
    // enabled.
    _startFromSANButton.setSelected(canStartFromSAN);
    _startFromSANButton.setEnabled(canStartFromSAN);
    _startEmptyButton.setSelected(!canStartFromSAN);

    String planName = getPlanName(rm.getString(NEW_WINDOW_TITLE_KEY), pan, session, owner);

    // A cancelled dialog returns null and leaves startFromSAN untouched.
    if (planName != null) {
      if (_startFromSANButton.isSelected()) {
        startFromSAN = true;
      } else {
        startFromSAN = false;
      }
    }
      

    return planName;
  }

  /**
   * The title argument becomes the dialog title, while the SAVEAS_WINDOW_TITLE_KEY text is only
   * the label above the field.
   */
  public static String getSaveAsName(String title, ISession session, Component container) {

    JPanel pan = new JPanel();
    pan.setLayout(new GridBagLayout());

    // Clearing first means no name left from a cancelled dialog shows up here.
    _planNameField.setText("");

    GUIUtil.constrain(pan, new JLabel(rm.getString(SAVEAS_WINDOW_TITLE_KEY)), 0, 0, 1, 1, 
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);

    // Gives the field a preferred width of 200 pixels, so it does not collapse to a sliver in the
    // GridBagLayout.
    GUIUtil.setPreferredWidth(_planNameField, 200);
    GUIUtil.constrain(pan, _planNameField, 0, 1, 1, 1, 
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);

    return getPlanName(title, pan, session, container);
  }

  /**
   * Returns the chosen plan name, or null when there are no plans, when the user cancels, or when
   * the lookup or dialog throws; exceptions are logged and reported in an error dialog.
   */
  public static String openPlan(ISession session, Component owner) {
    
    String planName = null;

    try {

      String[] names = SessionUtil.getSANInfo(session).getPlanNames();

      // Null and empty both mean there is nothing to open, so the user is told and no picker is
      // shown.
      if (names == null || names.length == 0) {
        JOptionPane.showMessageDialog(owner, rm.getString(NO_PLANS_KEY),
                                      rm.getString(OPEN_PLAN_NAME_KEY),
                                      JOptionPane.INFORMATION_MESSAGE, null);
        return null;
      }

      JPanel pan = new JPanel();
      pan.setLayout(new BorderLayout());
      JLabel label = new JLabel("Open Plan");
      pan.add(label, BorderLayout.NORTH);

      DefaultComboBoxModel model = new DefaultComboBoxModel(names);
      JComboBox comboBox = new JComboBox(model);
      pan.add(comboBox, BorderLayout.SOUTH);

      // Preselecting the first entry means pressing OK without touching the combo box returns the
      // first name.
      if (model.getSize() > 0) {
        comboBox.setSelectedIndex(0);
      }

      // In Swing, YES_OPTION and OK_OPTION share the value 0, so this test passes when OK is
      // pressed.
      if (JOptionPane.showConfirmDialog(owner, pan,
                                        rm.getString(OPEN_PLAN_NAME_KEY), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                                        null) == JOptionPane.YES_OPTION) {
        planName = (String)comboBox.getSelectedItem();
      }
    } catch(Exception ex) {
      Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.PLANNING_TAG,
                            "Error in Opening Plan", ex);
      JOptionPane.showMessageDialog(owner, "Error in Opening Plan",
                                    rm.getString(OPEN_PLAN_NAME_KEY),
                                    JOptionPane.ERROR_MESSAGE);
    }

    return planName;
  }

 /**
   * Asks the user for the plan name.
   *
   * @param title Title of dialog to display.
   * @param content Object to display in dialog (likely a JPanel).
   * @param session the current session.
   * @param owner The owner for the dialog.
   *
   * @return The selected plan name.  null if the user cancels the operation.
   */
  public static String getPlanName(String title, Object content, ISession session, Component owner) {

    String newName = null;
    String[] names = null;
    // tryAgain is never set to false, so the loop ends only through a return: a confirmed name, a
    // cancel, or null text.
    boolean doSaveAsAction = false, tryAgain = true;
    int overwrite;

    // Each pass shows the same content again, so the field still holds the user's last text when
    // they are asked again.
    while (tryAgain) {
      if (JOptionPane.showConfirmDialog(owner, content, title,
                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                                        null) == JOptionPane.OK_OPTION) {

        newName = _planNameField.getText();
        if(newName == null) {
          return null; // Should never happen, but just to be sure.
        }

        // Validate the name.
        if(FileUtil.isValidFileName(newName)) {
          try {
            // If the lookup fails, the user is told and either saves anyway or gets the name
            // dialog again.
            names = SessionUtil.getSANInfo(session).getPlanNames();
          }
          catch(Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.PLANNING_TAG,
                                  "Could not get the SAN Info", ex);
            // Answering no re-shows the name dialog; answering yes falls through, and on the first
            // pass names is still null, so the name is accepted without a clash check.
            if (JOptionPane.showConfirmDialog(owner, "Could not get the SAN Info. Save anyway?",
                                              rm.getString(MESSAGE_KEY), JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
              continue;
          }
          if(names != null) {
            doSaveAsAction = true;
            // The comparison ignores case, so typing PLAN1 clashes with a stored plan1, and
            // agreeing to overwrite returns the stored spelling plan1.
            for(int i = 0; i < names.length; i++) {
              // Check to see if the name already exists.
              if(names[i].compareToIgnoreCase(newName) == 0) {
                // Ask whether the existing plan should be overwritten.
                overwrite = JOptionPane.showConfirmDialog(owner,
                                                          rm.getString(DUPLICATE_PLAN_KEY),
                                                          rm.getString(MESSAGE_KEY),
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.WARNING_MESSAGE);
                if(overwrite == JOptionPane.YES_OPTION) {
                  // Use the existing name so that plan gets overwritten.
                  doSaveAsAction = true;
                  newName = names[i];
                  break;
                } else {
                  // Ask the user for name again.
                  doSaveAsAction = false;
                  // Declining leaves doSaveAsAction false, so the return below is skipped and the
                  // loop asks for a name again.
                  tryAgain = true;
                  break;
                }
              }
            }
          }
          else {
            // No plan names available, so there is nothing to clash with.
            doSaveAsAction = true;
          }

          if(doSaveAsAction) {
            // User confirmed the save, so quit the loop and do it.
            _planNameField.setText("");
            return newName;
          }
        } else {
          // An invalid name gets one of two messages and the loop asks again: non-empty text is
          // reported as invalid, empty text as missing.
          if(!StringUtil.isStringEmpty(newName)) {
            BraderexOptionPane.showInvalidNameMessage(owner);
          } else {
            BraderexOptionPane.showNoNameMessage(owner);
          }
        }
      } else {
        // User selected cancel
        return null;
      }
    }
    return null;
  }
}
