/*
 * Edits one trap recipient through description, address and port text fields that the constructor
 * builds once. setTrapRecipient fills the fields, and getTrapRecipient checks the port, then the
 * address, and builds a new TrapRecipient. When a check fails it focuses the offending field,
 * stores a message looked up by key, and throws, so a caller reads getErrorMessage right after
 * catching.
 */
package com.braderex.newclient.view.trap;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.text.IPDocument;
import com.braderex.common.gui.text.IntegerDocument;
import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.common.util.IPUtil;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddRecipientDialog extends XulDialog implements IAddRecipientDialog, AddRecipientDialogKeys {
   private JTextField _descriptionTF;
   private JTextField _addressTF;
   private JTextField _portTF;
   /**
    * Set only when getTrapRecipient fails and never cleared on success, so they hold the most
    * recent failure.
    */
   private JComponent _invalidComponent = null;
   private String   _invalidErrorMessage = null;

   public AddRecipientDialog (Frame parent, String title) {
      super(parent,title);
      _initAddRecipientDialog();
   }

   private void _initAddRecipientDialog() {
      _descriptionTF = new XulTextField("descriptionName.textfield");
      _portTF        = new XulTextField("portText.textfield");
      _portTF.setDocument(new IntegerDocument(5));
      // The port field defaults to 162, the standard SNMP trap port.
      _portTF.setText("162");
      _addressTF     = new XulTextField("addressText.textfield");
      _addressTF.setDocument(new IPDocument());

      JPanel pan = new JPanel();
      pan.setLayout(new GridBagLayout());
      int gap = 5;
      int bottomgap = 12;

      // Row 0 holds the description, and its field is given a span of 3 so it reaches across the
      // address, port label and port columns of row 1.
      GUIUtil.constrain(pan, new XulLabel(AddRecipientDialogKeys.LABEL_DESCRIPTION),
            0, 0, 1, 1,  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
      GUIUtil.constrain(pan, _descriptionTF,
            1, 0, 3, 1,  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, gap, 0, 0);

      GUIUtil.constrain(pan, new XulLabel(AddRecipientDialogKeys.LABEL_ADDRESS),
            0, 1, 1, 1,  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, 0, bottomgap, 0);
      GUIUtil.constrain(pan, _addressTF,
            1, 1, 1, 1,  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, bottomgap, 0);

      GUIUtil.constrain(pan, new XulLabel(AddRecipientDialogKeys.LABEL_PORT),
            2, 1, 1, 1,  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, gap, gap, bottomgap, 0);
      GUIUtil.constrain(pan, _portTF,
            3, 1, 1, 1,  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, gap, gap, bottomgap, 0);

      GUIUtil.setPreferredWidth(_addressTF, 100);
      GUIUtil.setPreferredWidth(_portTF, 40);

      setClientContent(pan);
   }

   // returns a trap recipient from the fields of this panel
   public TrapRecipient getTrapRecipient() throws Exception {
      int port;

      try {
         // Integer.valueOf throws NumberFormatException on empty or non-numeric text such as "" or
         // "16a". No range is checked here, so any integer that parses is accepted.
         port = Integer.valueOf(_portTF.getText());
      }
      catch (NumberFormatException nfe) {
         _invalidComponent = _portTF;
         _invalidComponent.requestFocus();
         _invalidErrorMessage = getString(AddRecipientDialogKeys.PORT_INVALID_KEY);
         // The original exception is rethrown after the focus and message are recorded.
         throw(nfe);
      }

      // The address is checked only after the port parses, so when both fields are bad, the port
      // message is the one reported.
      if (!IPUtil.isValidIP(_addressTF.getText())) {
         _invalidComponent = _addressTF;
         _invalidComponent.requestFocus();
         _invalidErrorMessage = getString(AddRecipientDialogKeys.IP_ADDRESS_INVALID_KEY);
         throw(new Exception("Invalid IP Address: "+_addressTF.getText()));
      }
      return(new TrapRecipient(_addressTF.getText(), port, _descriptionTF.getText(), false));
   }

   // set fields according to given recipient
   public void setTrapRecipient(TrapRecipient trapRecipient) {
      // Overwrites all three fields, showing the port as its decimal string.
      _descriptionTF.setText(trapRecipient.getDescription());
      _addressTF.setText(trapRecipient.getAddress());
      _portTF.setText(String.valueOf(trapRecipient.getPort()));
   }

   //invoke immediatly after getTrapRecipient() throws an exception
   public String getErrorMessage() {
      return(_invalidErrorMessage);
   }

}
