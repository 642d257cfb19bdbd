package com.braderex.newclient.view.user;

import com.braderex.common.event.EventFilter;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.EmailUtil;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulCheckBox;
import com.braderex.newclient.framework.xul.widget.XulHyperlink;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.session.ISession;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class UserDialog extends XulDialog implements IUserDialog,UserDialogKeys {
    // text object width in columns.
    private static final int _TEXT_FIELD_COLUMN_WIDTH = 25;

    // indicates if this dialog is for change an existing entry or is used
    // for adding a new entry in the application.
    private boolean _change;

    private JComponent _invalidComponent = null;
    private String     _invalidErrorMessage = null;

    private boolean _operation_status = false;

    // VIEW COMPONENTS

    // these are the objects the user can get/set information about a user.
    // This groups them together in that purpose.
    private JTextField _nameTF;
    private JTextField _idTF;
    private JTextField _addressTF;
    private JPasswordField _pw1Field;
    private JPasswordField _pw2Field;
    private JComboBox _roleCB;
    private JCheckBox _enableCB;
    private XulHyperlink _filterLink;

    private EventFilter _filter = EventFilter.getDefaultEventFilter(); // a new user's, until a user is set
    private User _user;
    private ISession _session;

    public UserDialog(Frame frame, String title) {
        super(frame, title);
        _initUserDialog();
    }


    public void show(){
      super.show();
    }

    /**
    * Return true if we are changing an existing entry.
    */
    public boolean getChange() {
        return _change;
    }

    /**
    * Set whether we are changing an existing entry.
    */
    public void setChange(boolean change) {
        // save this flag.
        _change = change;

        // text we're going to show to user.
        String title;

        // this is the dialog to change an existing user.
        if (_change) {
            // create a title.
            title = getString(KEY_CHANGE_TITLE);
            // can not change the id for user.
            _idTF.setEditable(!_change);
        }

        // otherwise, this is a dialog to add a new user.
        else {
            // create title.
            title = getString(KEY_ADD_TITLE);
        }

        // display the title in header line.
        _setTitle(title);

    }

    public User  getUser(){

            //just fetch the last, don't care the difference of add/change
           User user = new User(_getText(_idTF),
                                new String(_pw1Field.getPassword()),
                                UserUI.comboBoxIndexToUserRole(_roleCB.getSelectedIndex()),
                                _getText(_nameTF),
                                _enableCB.isSelected(),
                                _getText(_addressTF),
                                _filter);

           return user;
    }

    public void setUser(User user){

          _user = user; //set user to this._user
          //it is for edit user information only
          _ddxDataToDialog();  //display data in dialog
    }

    public EventFilter getEventFilter() {
        return _filter;
    }

    public void setEventFilter(EventFilter ef) {
        _filter = ef;
    }

    // Additional utility functions.

    /**
    * Wrapper for setting the dialog title.
    */
    private void _setTitle(String title) {
        setTitle(title);
    }




    /**
    * Initialize the dialog that allows user to enter the information
    * for a user account.
    */
    private void _initUserDialog() {
    	        
        // must let initalization before _roleCB.addActionListener(new ActionListener...) for avoid NullPointException
        
        // create text object names
        _nameTF = new JTextField(_TEXT_FIELD_COLUMN_WIDTH);
        _idTF = new JTextField(_TEXT_FIELD_COLUMN_WIDTH);
        _addressTF = new JTextField(_TEXT_FIELD_COLUMN_WIDTH);
        _pw1Field = new JPasswordField(_TEXT_FIELD_COLUMN_WIDTH);
        _pw2Field = new JPasswordField(_TEXT_FIELD_COLUMN_WIDTH);
        _roleCB = UserUI.getUserRoleComboBox();
        _enableCB = new XulCheckBox(CHECK_BOX_EMAIL_ENABLE);
        _filterLink = new XulHyperlink(BUTTON_DEFINE_FILTER); //hyperLink

        // set up the content.
        int sidegap = 0;
        int bottomgap = 12;


        // create a panel for everything to go in.
        JPanel pan = new JPanel(new GridBagLayout());

        // put the contents inside the panel...
        int gap = 5;
        GUIUtil.constrain(pan, new XulLabel(LABEL_NAME), 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, 0, sidegap, 0, 0);
        GUIUtil.constrain(pan, _nameTF, 1, 0, 2, 1, 2, GridBagConstraints.WEST, 0d, 0d, 0, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_ADDRESS), 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _addressTF, 1, 1, 2, 1, 2, GridBagConstraints.WEST, 0d, 0d, gap, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_EMAIL), 0, 2, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _enableCB, 1, 2, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, gap, 0, 0);
        GUIUtil.constrain(pan, _filterLink, 2, 2, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, gap,0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_ACCESS), 0, 3, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _roleCB, 1, 3, 2, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_UID), 0, 4, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _idTF, 1, 4, 2, 1, 2, GridBagConstraints.WEST, 0d, 0d, gap, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_PASSWORD), 0, 5, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, 0, 0);
        GUIUtil.constrain(pan, _pw1Field, 1, 5, 2, 1, 2, GridBagConstraints.WEST, 0d, 0d, gap, gap, 0, sidegap);
        GUIUtil.constrain(pan, new XulLabel(LABEL_PASSWORD2), 0, 6, 1, 1, 0, GridBagConstraints.WEST, 0d, 0d, gap, sidegap, bottomgap, 0);
        GUIUtil.constrain(pan, _pw2Field, 1, 6, 2, 1, 2, GridBagConstraints.WEST, 0d, 0d, gap, gap, bottomgap, sidegap);
        
        _roleCB.addActionListener( new ActionListener(){
        	  public void actionPerformed(ActionEvent e){
        	  	_accessChanged();
        	  }
        } );
        _roleCB.setSelectedIndex(UserUI.getRoleNoneIndex());
                        
        setClientContent(pan);        

    }
    
        
        private void _accessChanged(){
        	 boolean b = (_roleCB.getSelectedIndex() != UserUI.getRoleNoneIndex());
           	 _pw1Field.setEnabled(b);
             _pw2Field.setEnabled(b);
             _pw1Field.setOpaque(b);
             _pw2Field.setOpaque(b);
             if(!b){
           		 _pw1Field.setText(null);
           		 _pw2Field.setText(null);
           	}  
        }
        /**
        * Copy the current user's data into the dialog fields, or clear
        * them when there is no user.
        */
        private void _ddxDataToDialog() {

            if (_user != null) {
                   
               _setText(_nameTF, _user.getName());
               _setText(_idTF, _user.getID());
               _setText(_pw1Field, _user.getPasswordClearText());
               _setText(_pw2Field, _user.getPasswordClearText());
               _setText(_addressTF, _user.getEmailAddress());  
               _roleCB.setSelectedIndex(UserUI.userRoleToComboBoxIndex(_user.getRole()));
               _enableCB.setSelected(_user.isNotificationActive());
               _filter = _user.getEventFilter();     
            }
            else {
               _nameTF.setText(null);
               _idTF.setText(null);
               _addressTF.setText(null);
               _pw1Field.setText(null);
               _pw2Field.setText(null);
               _enableCB.setSelected(false);
               _roleCB.setSelectedIndex(UserUI.getRoleNoneIndex());
             
            }
        }

        /**
        * Get the text from the sytem java text component. If the text
        * is a null value, return an empty string.
        */
        private String _getText(JTextComponent comp) {
        String s = comp.getText();
        return (s == null) ? "" : s;
        }

        /**
        * Set the text in the system java text component. Null text
        * will show up as an empty string.
        */
        private void _setText(JTextComponent comp, String s) {
        comp.setText(s == null ? "" : s);
        }

        private String _getPasswordString(JPasswordField comp) {
            char[] charA = comp.getPassword();
            if (charA == null) {
                return "";
            }
            return new String(charA);
        }

        public boolean validatePassword() {

           _invalidComponent = null;

           // first, verify both passwords match.
           if (!_getPasswordString(_pw1Field).equals(_getPasswordString(_pw2Field))) {
               _invalidComponent = _pw1Field;
               _invalidComponent.requestFocus();
               _invalidErrorMessage = getString(PASSWORDMISMATCH_KEY);
               return false;
           }

           if(!StringUtil.isValidPassword(_getPasswordString(_pw1Field))) {
               _invalidComponent = _pw1Field;
               _invalidComponent.requestFocus();
               _invalidErrorMessage = getString(PASSWORDINVALID_KEY);
               return false;
           }
           
           if(!EmailUtil.isValidEmailAddress(_addressTF.getText())){
           	_invalidComponent = _addressTF;
               _invalidComponent.requestFocus();
               _invalidErrorMessage = getString(EMAIL_ADDRESS_INVALID_KEY);
               return false;
           }
           
           return true;
        }

        public String getErrorMessage() {

           return _invalidErrorMessage;
        }
     }  // end of class UserDialog.
