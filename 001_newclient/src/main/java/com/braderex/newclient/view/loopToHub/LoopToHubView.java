/*
 * Dialog that shows a label above a scrollable list of hub names and reports which name the user
 * picked. The constructor builds the widgets, initializeLoopToHubView must run after it to fill
 * the list, and getSelectedHub reads the choice back. The hub list and the JList are static, so
 * every instance shares them, and whichever dialog was built last owns the list that
 * getSelectedHub reads.
 */
package com.braderex.newclient.view.loopToHub;

import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class LoopToHubView extends XulDialog {
  private static ArrayList _hubs;
  private static JList _hubNameList;
  
  public LoopToHubView(Frame owner, String inTitle) {
    super(owner, inTitle);
    try {
      _initLoopToHubDialog();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
   
  /**
   * Each element is cast to String, so a non-String element throws ClassCastException. An empty
   * list shows an empty list.
   */
  public void initializeLoopToHubView(ArrayList inHubs) {
    _hubs = inHubs;
    
    String[] theHubNames = new String[_hubs.size()];
    
    for(int hubIndex = 0; hubIndex < _hubs.size(); hubIndex++) 
      theHubNames[hubIndex] = (String)inHubs.get(hubIndex);

    _hubNameList.setListData(theHubNames);
  }

  private void _initLoopToHubDialog() {
    JPanel thePanel = new JPanel(new BorderLayout());
    
    JLabel theLabel = new XulLabel(LoopToHubKeys.EXISTINGHUB_KEY);
    theLabel.setHorizontalAlignment(SwingConstants.LEFT);
    
    Dimension theMinimumLabelDimension = new Dimension(280,25);
    theLabel.setPreferredSize(theMinimumLabelDimension);
    
    thePanel.add(theLabel, BorderLayout.NORTH);
    
    _hubNameList = new JList();
    JScrollPane theScrollPane = new JScrollPane(_hubNameList);
    thePanel.add(theScrollPane, BorderLayout.SOUTH);
    
    setClientContent(thePanel);
    
    setMinimumSize(getSize());
  }
  
  public void handleGuidChanged(String[] newNameList) {
  }

  /**
   * Static, so it needs a dialog to have been constructed first. Without a selection the index is
   * -1 and it returns null.
   */
  public static String getSelectedHub() {
    int theSelectedIndex = _hubNameList.getSelectedIndex();
    if(theSelectedIndex != -1)
      return (String)_hubNameList.getModel().getElementAt(theSelectedIndex);

    return null;
  }
}
