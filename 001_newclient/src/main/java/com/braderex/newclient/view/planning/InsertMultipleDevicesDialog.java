/*
 * Collects how many planned devices of each of nine types to insert, using a modal dialog of
 * numeric fields laid out as field and label pairs. The constructor installs the numeric
 * documents, builds the layout through jbInit, and then maps each device type code to its field.
 * getDeviceCounts later reads that map to turn the typed text into counts. _result starts non-zero
 * and only the OK handler sets it to 0. A caller must therefore call show(), which blocks because
 * the dialog is modal, and then check getResult() before using getDeviceCounts().
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.text.IntegerDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InsertMultipleDevicesDialog extends JDialog 
{
  
  /**
   * Resource keys that jbInit looks up through _rm for the title, the nine field labels and the
   * two buttons.
   */
  private static final String TITLE_KEY = "insertMultipleDevicesDialog.title.text";
  private static final String HBALABEL_KEY = "insertMultipleDevicesDialog.hbaLabel.text";
  private static final String SWITCHLABEL_KEY = "insertMultipleDevicesDialog.switchLabel.text";
  private static final String BRIDGELABEL_KEY = "insertMultipleDevicesDialog.bridgeLabel.text";
  private static final String TAPELABEL_KEY = "insertMultipleDevicesDialog.tapeLabel.text";
  private static final String JBODLABEL_KEY = "insertMultipleDevicesDialog.jbodLabel.text";
  private static final String HUBLABEL_KEY = "insertMultipleDevicesDialog.hubLabel.text";
  private static final String NASLABEL_KEY = "insertMultipleDevicesDialog.nasLabel.text";
  private static final String STORAGELABEL_KEY = "insertMultipleDevicesDialog.storageLabel.text";
  private static final String SERVERLABEL_KEY = "insertMultipleDevicesDialog.serverLabel.text";
  private static final String OKBUTTON_KEY = "okCancelDialog.okText.text";
  private static final String CANCELBUTTON_KEY = "okCancelDialog.cancelText.text";
  
  /**
   * Passed to the IntegerDocument installed in each of the nine count fields.
   */
  private static final int MAX_DIGITS = 2;
  
  /**
   * Stays 2 unless OK is pressed, so Cancel and closing the window both leave a non-zero result;
   * callers of getResult test only for 0.
   */
  private int _result = 2;
  /**
   * Maps Integer device type codes to the JTextField holding that type's count. The constructor
   * fills it after jbInit, and getDeviceCounts and getNumDevices read it, so it is the only link
   * between a field and its type.
   */
  private HashMap _deviceToFieldMap = new HashMap();
  private com.braderex.common.util.IResourceManager _rm = 
      CommonResourceManager.getInstance();
  
   
  private JPanel mainPanel = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel bottomPanel = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JPanel buttonPanel = new JPanel();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel hbaLabel = new JLabel();
  private JTextField hbaField = new JTextField();
  private JLabel bridgeLabel = new JLabel();
  private JTextField bridgeField = new JTextField();
  private JLabel nasLabel = new JLabel();
  private JTextField nasField = new JTextField();
  private JLabel tapeLabel = new JLabel();
  private JTextField tapeField = new JTextField();
  private JLabel jbodLabel = new JLabel();
  private JTextField jbodField = new JTextField();
  private JLabel hubLabel = new JLabel();
  private JTextField hubField = new JTextField();
  private JLabel switchLabel = new JLabel();
  private JTextField switchField = new JTextField();
  private JLabel storageLabel = new JLabel();
  private JTextField storageField = new JTextField();
  private JLabel serverLabel = new JLabel();
  private JTextField serverField = new JTextField();
  
  public InsertMultipleDevicesDialog(Frame frame) 
  {
    // The title given here is replaced in jbInit by the localized TITLE_KEY string.
    super(frame, "Insert Multiple Devices");
    try
    {
      // Documents are set before jbInit, so the setText("") calls there act on these
      // IntegerDocuments rather than on the default documents.
      hbaField.setDocument(new IntegerDocument(MAX_DIGITS));
      bridgeField.setDocument(new IntegerDocument(MAX_DIGITS));
      nasField.setDocument(new IntegerDocument(MAX_DIGITS));
      tapeField.setDocument(new IntegerDocument(MAX_DIGITS));
      jbodField.setDocument(new IntegerDocument(MAX_DIGITS));
      hubField.setDocument(new IntegerDocument(MAX_DIGITS));
      switchField.setDocument(new IntegerDocument(MAX_DIGITS));
      storageField.setDocument(new IntegerDocument(MAX_DIGITS));
      serverField.setDocument(new IntegerDocument(MAX_DIGITS));
      
      jbInit();
      
      // A null frame, as main passes, skips centering and leaves the default location.
      if(frame != null)
        GUIUtil.setLocationCentered(frame, this);
      
      // keys are device type codes
      _deviceToFieldMap.put(new Integer(2713),hbaField);
      _deviceToFieldMap.put(new Integer(2715),switchField);
      _deviceToFieldMap.put(new Integer(2716),storageField);
      _deviceToFieldMap.put(new Integer(2717),bridgeField);
      _deviceToFieldMap.put(new Integer(2720),hubField);
      _deviceToFieldMap.put(new Integer(2718),tapeField);
      _deviceToFieldMap.put(new Integer(2714),nasField);
      _deviceToFieldMap.put(new Integer(2722),jbodField);
      _deviceToFieldMap.put(new Integer(2728),serverField);
      
      
      // pack runs after jbInit has added every component, so the dialog is sized to their
      // preferred sizes; the size is then fixed.
      pack();
      setResizable(false);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Result is 0 if OK was pressed.
   */
  public int getResult()
  {
    return _result;
  }
  
  /**
   * Builds a new map from device type code to count that holds only types whose field parses to
   * more than 0. For example, hba "3", switch blank and nas "0" give {2713=3}. Returns null
   * instead of an empty map when no count is positive, and the tool treats that the same as
   * Cancel.
   */
  public Map getDeviceCounts()
  {
    HashMap map = new HashMap();
    Iterator it = _deviceToFieldMap.keySet().iterator();
    
    while(it.hasNext())
    {
      Integer deviceType = (Integer)it.next();
      Integer numDevices = getNumDevices(deviceType);
      if(numDevices.intValue() >  0)
        map.put(deviceType,numDevices);
    }
    
    if(map.keySet().size() > 0)
      return map;
    else
      return null;
  }
  
  /**
   * Parses the text of the field mapped to deviceType; blank or unparsable text yields 0 instead
   * of an exception. deviceType must be a key of _deviceToFieldMap, which getDeviceCounts ensures
   * by iterating that map's own keys.
   */
  private Integer getNumDevices(Integer deviceType)
  {
    JTextField field = (JTextField)_deviceToFieldMap.get(deviceType);
    
    try
    {
      return new Integer(field.getText());
    }
    catch(NumberFormatException ex)
    {
      return new Integer(0);
    }
    
  }
  
  /**
   * Marks the dialog as confirmed before dispose, so a caller blocked in show() sees 0 once it
   * returns.
   */
  private void okButton_actionPerformed(ActionEvent e)
  {
    _result = 0;
    dispose();
  }
  
  /**
   * Disposes without touching _result, which keeps its initial value of 2.
   */
  private void cancelButton_actionPerformed(ActionEvent e)
  {
    dispose();
  }
  
  /**
   * Builds the whole widget tree. The buttons sit right-aligned in the bottom panel. mainPanel
   * uses a four-column GridBagLayout in which columns 0 and 2 hold the count fields and columns 1
   * and 3 hold their labels.
   */
  private void jbInit() throws Exception
  {
    mainPanel.setLayout(gridBagLayout1);
    bottomPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    cancelButton.setText(_rm.getString(CANCELBUTTON_KEY));
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      
      public void actionPerformed(ActionEvent e)
      {
        cancelButton_actionPerformed(e);
      }
    });
    okButton.setText(_rm.getString(OKBUTTON_KEY));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    buttonPanel.setLayout(gridLayout1);
    // Two GridLayout columns give OK and Cancel equal widths, 5 pixels apart.
    gridLayout1.setColumns(2);
    gridLayout1.setHgap(5);
    // Modality makes show() block until OK, Cancel or the close box disposes the dialog, so
    // callers can read the result right after show() returns.
    setModal(true);
    setTitle(_rm.getString(TITLE_KEY));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Pressing Enter in any field triggers OK, with the same effect as clicking it.
    getRootPane().setDefaultButton(okButton);
    hbaField.setText("");
    // Each of the nine fields gets three columns of width and trailing alignment, so the short
    // numbers sit right-aligned in a narrow box.
    hbaField.setColumns(3);
    hbaField.setHorizontalAlignment( SwingConstants.TRAILING);
    hbaLabel.setText(_rm.getString(HBALABEL_KEY));
    switchLabel.setText(_rm.getString(SWITCHLABEL_KEY));
    bridgeField.setText("");
    bridgeField.setColumns(3);
    bridgeField.setHorizontalAlignment( SwingConstants.TRAILING);
    bridgeLabel.setText(_rm.getString(BRIDGELABEL_KEY));
    nasField.setText("");
    nasField.setColumns(3);
    nasField.setHorizontalAlignment( SwingConstants.TRAILING);
    tapeField.setText("");
    tapeField.setColumns(3);
    tapeField.setHorizontalAlignment( SwingConstants.TRAILING);
    jbodField.setText("");
    jbodField.setColumns(3);
    jbodField.setHorizontalAlignment( SwingConstants.TRAILING);
    hubField.setText("");
    hubField.setColumns(3);
    hubField.setHorizontalAlignment( SwingConstants.TRAILING);
    tapeLabel.setText(_rm.getString(TAPELABEL_KEY));
    jbodLabel.setText(_rm.getString(JBODLABEL_KEY));
    hubLabel.setText(_rm.getString(HUBLABEL_KEY));
    switchField.setText("");
    switchField.setColumns(3);
    switchField.setHorizontalAlignment( SwingConstants.TRAILING);
    nasLabel.setToolTipText("");
    nasLabel.setText(_rm.getString(NASLABEL_KEY));
    storageField.setText("");
    storageField.setColumns(3);
    storageField.setHorizontalAlignment( SwingConstants.TRAILING);
    storageLabel.setText(_rm.getString(STORAGELABEL_KEY));
    serverField.setText("");
    serverField.setColumns(3);
    serverField.setHorizontalAlignment( SwingConstants.TRAILING);
    serverLabel.setText(_rm.getString(SERVERLABEL_KEY));
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 11, 11));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 17, 7));
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.add(buttonPanel, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    // The left pair holds HBA, switch, storage, JBOD and server in rows 0 to 4. The right pair
    // holds hub, bridge, tape and NAS in rows 0 to 3. The right-hand fields use a left inset of 20
    // instead of 10 to set the two pairs apart.
    mainPanel.add(hbaField,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 4, 4), 0, 0));
    mainPanel.add(hbaLabel,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 4, 4), 0, 0));
    mainPanel.add(switchLabel,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    mainPanel.add(bridgeField,    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 20, 4, 4), 0, 0));
    mainPanel.add(bridgeLabel,    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    mainPanel.add(nasField,    new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 20, 4, 4), 0, 0));
    mainPanel.add(tapeField,    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 20, 4, 4), 0, 0));
    mainPanel.add(jbodField,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
    mainPanel.add(hubField,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 4, 4), 0, 0));
    mainPanel.add(switchField,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
    mainPanel.add(hubLabel,    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 10), 0, 0));
    mainPanel.add(jbodLabel,    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 10), 0, 0));
    mainPanel.add(tapeLabel,    new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 10), 0, 0));
    mainPanel.add(nasLabel,    new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 4, 10), 0, 0));
    mainPanel.add(storageField,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
    mainPanel.add(storageLabel,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 8, 4), 0, 0));
    mainPanel.add(serverField,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
    mainPanel.add(serverLabel,    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 8, 4), 0, 0));
  }
  
  
  /**
   * Shows the dialog on its own with no owner frame. The listener ends the JVM on windowClosed,
   * which fires when OK, Cancel or the close box disposes the dialog.
   */
  public static void main(String[] args)
  {
    InsertMultipleDevicesDialog d = new InsertMultipleDevicesDialog(null);
    d.addWindowListener(new WindowAdapter(){
      
      public void windowClosed(WindowEvent e)
      {
        System.exit(0);
      }
      
    });
    
    d.show();
    
  }
}
