/*
 * Modal dialog where the user enters one zone member in one of three forms, picked by radio
 * buttons: domain and port numbers, a 16-character WWN, or a 6-digit hexadecimal fabric address.
 * The constructor builds the layout through jbInit, then updateStates enables only the inputs of
 * the selected form, and every radio click repeats that. OK and Apply run validateData and, only
 * if it passes, pass the button's event to the handler given to setApplyHandler, which can then
 * read the entry through getZoneMember. OK then closes the dialog, Cancel closes it without
 * validating, and Apply leaves it open.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.DomainPort;
import com.braderex.common.coremodel.FabricAddress;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.component.SpinnerField;
import com.braderex.common.gui.text.LongDocument;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ZoneMemberDialog extends JDialog
{
  /**
   * One shared resource manager supplies every visible text by key, so the dialog holds no literal
   * captions.
   */
  private static final IResourceManager rm = CommonResourceManager.getInstance();

  /**
   * Starts as a no-op listener so OK and Apply work before any handler is set; replacing it with
   * null would make a valid OK or Apply throw NullPointerException.
   */
  private ActionListener applyHandler = new NullActionListener();

  /**
   * One instance is added to all three radio buttons, so any change of form re-runs updateStates.
   */
  private ActionListener updateStateHandler = new UpdateStateHandler();

  private JPanel bottomPanel = new JPanel();

  private JPanel centerPanel = new JPanel();

  private JPanel buttonPanel = new JPanel();

  private FlowLayout bottomPanelLayout = new FlowLayout();

  private JButton okButton = new JButton();

  private GridLayout buttonPanelLayout = new GridLayout();

  private JButton helpButton = new JButton();

  private JButton applyButton = new JButton();

  private JButton cancelButton = new JButton();

  private GridBagLayout centerPanelLayout = new GridBagLayout();

  private JRadioButton domainPortRadio = new JRadioButton();

  private JLabel domainLabel = new JLabel();

  private SpinnerField domainField = new SpinnerField();

  private JLabel portLabel = new JLabel();

  private SpinnerField portField = new SpinnerField();

  private JRadioButton wwnRadio = new JRadioButton();

  private JTextField wwnField = new JTextField();

  private ButtonGroup buttonGroup = new ButtonGroup();

  private Border bottomBorder;

  /**
   * Empty panel in column 2 of the grid; jbInit gives it all the extra width so the radios and
   * fields stay packed to the left.
   */
  private JPanel spacerPanel = new JPanel();

  private Border centerBorder;

  private JRadioButton fabricAddressRadio = new JRadioButton();

  private JTextField fabricAddressField = new JTextField();

  public ZoneMemberDialog(Dialog owner) {
    super(owner);
    // The help button is swapped in before jbInit so that jbInit sets up and places the
    // help-created button; without a help instance the plain JButton field is used.
    BradeRexHelp help = BradeRexHelp.getInstance();
    if (help != null) {
      helpButton = help.createHelpButton(BradeRexHelp.ZONE_MEMBER_DIALOG_ID);
    }
    jbInit();
    // Enter fires Apply, not OK, so pressing it validates and applies but keeps the dialog open.
    this.getRootPane().setDefaultButton(applyButton);
    GUIUtil.setCancelButton(this, cancelButton);
    wwnField.setDocument(new LongDocument(16));
    fabricAddressField.setDocument(new LongDocument(16, 6));
    // Packing first gives the dialog its final size, which the centering on the owner below needs.
    pack();
    setResizable(false);
    GUIUtil.setLocationCentered(owner, this);
    // Brings the enabled states in line with the initial selection made in jbInit, where the
    // domain/port radio starts selected.
    updateStates();
  }

  /**
   * Builds a new member from whichever radio is selected; callers should only use it after
   * validateData has passed, because the fabric-address branch parses the text without checking
   * it.
   */
  public ZoneMember getZoneMember() {
    if (domainPortRadio.isSelected()) {
      return new ZoneMember(new DomainPort((short)domainField.getValue(),
                                           (short)portField.getValue()));
    } else if (wwnRadio.isSelected()) {
      return new ZoneMember(wwnField.getText());
    } else if (fabricAddressRadio.isSelected()) {
      String faStr = fabricAddressField.getText();
      // Integer.parseInt with radix 16 throws NumberFormatException on empty or non-hex text.
      int faValue = Integer.parseInt(faStr,16);
      // The three bytes of the 24-bit value become domain, area and port; for example "ABCDEF"
      // gives 0xABCDEF, so domain 171, area 205 and port 239.
      short domain = (short)((faValue & 0xFF0000)>>16);
      short area = (short)((faValue & 0xFF00)>>8);
      short port = (short)(faValue & 0xFF);
      return new ZoneMember(new FabricAddress(domain,area,port));
    }
    else {
      // The three radios share one ButtonGroup and one starts selected, so one branch above is
      // always taken in normal use.
      throw new IllegalStateException("should never happen");
    }
  }
  
  /**
   * Only a domain-port member is copied, into the two spinners; the selected radio is not changed,
   * and a WWN or fabric-address member leaves the dialog as it is.
   */
  public void setZoneMember(ZoneMember member) {
    if (member.isDomainPort()) {
      DomainPort dp = member.getDomainPort();
      domainField.setValue(dp.getDomain());
      portField.setValue(dp.getPort());
    }
  }

  public void setApplyHandler(ActionListener handler) {
    this.applyHandler = handler;
  }

  
  /**
   * Disables the inputs of the two forms that are not selected, so only the chosen form can be
   * edited.
   */
  private void updateStates() {
    boolean wwnSelected = wwnRadio.isSelected();
    boolean domainPortSelected = domainPortRadio.isSelected();
    boolean fabricAddressSelected = fabricAddressRadio.isSelected();
    domainLabel.setEnabled(domainPortSelected);
    domainField.setEnabled(domainPortSelected);
    portLabel.setEnabled(domainPortSelected);
    portField.setEnabled(domainPortSelected);
    wwnField.setEnabled(wwnSelected);
    fabricAddressField.setEnabled(fabricAddressSelected);
  }
  
  /**
   * Checks only the selected form, shows one error message for the first problem found, moves
   * focus to the offending field and returns false; it returns true when nothing is wrong.
   */
  private boolean validateData() {
    // The WWN must be exactly 16 characters; shorter or longer text fails.
    if (wwnRadio.isSelected()
        && wwnField.getText().length() != 16) {
      JOptionPane.showMessageDialog(this,rm.getString("zoneMemberDialog.msg.wwnTooShort.text"),
                                    rm.getString("common.message.title.text"),
                                    JOptionPane.ERROR_MESSAGE);
      wwnField.requestFocus();
      return false;
    }
    if (domainPortRadio.isSelected()) {
      // Domain is checked before port, so if both are out of range only the domain field gets
      // focus.
      SpinnerField badField = null;
      if (!domainField.isValueWithinRange()) {
        badField = domainField;
      } else if (!portField.isValueWithinRange()) {
        badField = portField;
      }
      if (badField!=null) {
        JOptionPane.showMessageDialog(this,rm.getString("zoneMemberDialog.msg.outOfRange.text"),
                                      rm.getString("common.message.title.text"),
                                      JOptionPane.ERROR_MESSAGE);
        badField.requestFocus();
        return false;
      }
    } else if (fabricAddressRadio.isSelected()
               && fabricAddressField.getText().length() !=6) {
      JOptionPane.showMessageDialog(this,rm.getString("zoneMemberDialog.msg.fabricAddressTooShort.text"),
                                    rm.getString("common.message.title.text"),
                                    JOptionPane.ERROR_MESSAGE);
      fabricAddressField.requestFocus();
      return false;
    }
    return true;
  }
  
  /**
   * Closes the dialog only after the data passed validation and the apply handler ran; on bad data
   * the dialog stays open with the error shown.
   */
  private class OKHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (validateData()) {
        applyHandler.actionPerformed(e);
        dispose();
      }
    }
  }
  
  private class CancelHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      dispose();
    }
  }

  /**
   * Same as OK but without disposing, so the user can add several members in a row.
   */
  private class ApplyHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (validateData()) {
        applyHandler.actionPerformed(e);
      }
    }
  }

  private class UpdateStateHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      updateStates();
    }
  }
  
  /**
   * Ignores the event; used only as the default apply handler.
   */
  private static class NullActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
    }
  }

  /**
   * Sets texts, margins and listeners, then lays out the buttons at the bottom and the three forms
   * in a grid in the center.
   */
  private void jbInit() {
    bottomBorder = BorderFactory.createEmptyBorder(6,10,10,10);
    centerBorder = BorderFactory.createEmptyBorder(10,10,0,10);
    // Being modal, showing the dialog blocks the caller until it is disposed by OK or Cancel.
    this.setModal( true );
    this.setTitle( rm.getString("zoneMemberDialog.title") );
    bottomPanel.setLayout( bottomPanelLayout );
    okButton.setMargin( new Insets(2, 6, 2, 6) );
    okButton.setText( rm.getString("common.message.ok.text") );
    okButton.addActionListener(new OKHandler());
    buttonPanel.setLayout( buttonPanelLayout );
    bottomPanelLayout.setAlignment( FlowLayout.RIGHT );
    helpButton.setMargin( new Insets(2, 6, 2, 6) );
    helpButton.setText( rm.getString("common.message.help.text") );
    applyButton.setMargin( new Insets(2, 6, 2, 6) );
    applyButton.setText( rm.getString("common.message.apply.text") );
    applyButton.addActionListener(new ApplyHandler());
    buttonPanelLayout.setHgap( 10 );
    cancelButton.setMargin( new Insets(2, 6, 2, 6) );
    cancelButton.setText( rm.getString("common.message.cancel.text") );
    cancelButton.addActionListener(new CancelHandler());
    centerPanel.setLayout( centerPanelLayout );
    // Selecting this radio here, before the group is formed, makes domain/port the starting form.
    domainPortRadio.setSelected( true );
    domainPortRadio.setText( rm.getString("zoneMemberDialog.domainPortRadio.text") );
    domainPortRadio.addActionListener(updateStateHandler);
    domainLabel.setText( rm.getString("zoneMemberDialog.domainLabel.text") );
    domainField.setColumns( 10 );
    // Only the upper limit of 255 is set here; validateData later checks the entered value with
    // isValueWithinRange and reports it if it is outside the range.
    domainField.setMaximumValue( 255 );
    domainField.setForceValueWithinRange( false );
    portLabel.setText( rm.getString("zoneMemberDialog.portLabel.text") );
    portField.setColumns( 10 );
    portField.setMaximumValue( 255 );
    portField.setForceValueWithinRange( false );
    wwnRadio.setText( rm.getString("zoneMemberDialog.wwnRadio.text") );
    wwnRadio.addActionListener(updateStateHandler);
    wwnField.setText( "" );
    wwnField.setColumns( 16 );
    bottomPanel.setBorder( bottomBorder );
    centerPanel.setBorder( centerBorder );
    fabricAddressRadio.setText( rm.getString("zoneMemberDialog.fabricAddressRadio.text") );
    fabricAddressRadio.addActionListener(updateStateHandler);
    fabricAddressField.setColumns( 6 );
    this.getContentPane().add( bottomPanel, BorderLayout.SOUTH );
    bottomPanel.add( buttonPanel, null );
    buttonPanel.add( okButton, null );
    buttonPanel.add( cancelButton, null );
    buttonPanel.add( applyButton, null );
    buttonPanel.add( helpButton, null );
    this.getContentPane().add( centerPanel, BorderLayout.CENTER );
    centerPanel.add( domainPortRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
    centerPanel.add( domainLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 16, 4, 0), 0, 0) );
    centerPanel.add( domainField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0) );
    centerPanel.add( portLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 16, 4, 0), 0, 0) );
    centerPanel.add( portField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0) );
    centerPanel.add( wwnRadio, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0) );
    centerPanel.add( wwnField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0) );
    // Weight 1.0 on the spacer alone means only column 2 grows when the panel is wider than
    // needed.
    centerPanel.add( spacerPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 16, 0, 0), 0, 0) );
    centerPanel.add( fabricAddressRadio, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0) );
    centerPanel.add( fabricAddressField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0) );
    // Grouping makes the three radios mutually exclusive, which getZoneMember and validateData
    // rely on.
    buttonGroup.add( domainPortRadio );
    buttonGroup.add( wwnRadio );
    buttonGroup.add( fabricAddressRadio );
  }
}
