/*
 * Shows one labelled text field for entering an IP address. getNetworkAddress and
 * setNetworkAddress read and write the field's text directly, so no separate copy of the address
 * is held. The field and the layout are built once by the constructor, through
 * _initNetworkAddressDialog.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextField;
import com.braderex.newclient.session.ISession;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class used to get a remote IP address.
 */
public class NetworkAddressDialog extends XulDialog
	implements INetworkAddressDialog, NetworkAddressDialogKeys {

    private ISession _session = null;
    /**
     * _initNetworkAddressDialog replaces this instance with a field sized in columns.
     */
    private JTextField _ipField = new XulTextField();
    private static final String INVALIDIPADDMSG_KEY = "networkAddressDialog.invalidIP.text";
    private static final String IPADDRESSTEXT_KEY = "domainInformationDialog.ipAddressText.text";
    private String networkAddress = null;
    /**
     * Only its length, 15 characters, is used, as the text field's column count.
     */
    private static final String _PLACEHOLDER = "888.888.888.888";
    private ListTable _remoteAccessTable = null;
 	
    public NetworkAddressDialog (Frame owner, String title) {
  	super(owner, title);
	_initNetworkAddressDialog();
    }
	
    public void show() {
	super.show();
    }

    private void _initNetworkAddressDialog() {
        _ipField = new XulTextField (_PLACEHOLDER.length());
	final int sidegap = 0;
	final int bottomgap = 12;
	JPanel pan = new JPanel (new GridBagLayout());
        final int gap = 5;
	// The label goes in grid column 0 and the field in column 1. Both are anchored WEST and
	// neither stretches.
	GUIUtil.constrain (pan, new XulLabel (LABEL_IP), 0, 0, 1, 1, GridBagConstraints.NONE,
			   GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, bottomgap, 0);
	GUIUtil.constrain (pan, _ipField, 1, 0, 1, 1, GridBagConstraints.NONE,
			   GridBagConstraints.WEST, 0.0, 0.0, 0, gap, bottomgap, sidegap);
	setClientContent (pan);
    }

    public String getNetworkAddress() {
	// Returns the raw text with no validation in this class.
	return _ipField.getText();
    }

    public void setNetworkAddress(String networkAddress) {
	_ipField.setText(networkAddress);	
    }

    public String getErrorMessage() {
	// Returns the resource key for the invalid-IP message, not resolved text.
	return INVALIDIPADDMSG_KEY;
    }
 }
