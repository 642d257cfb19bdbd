/*
 * Builds a dialog of thirteen labelled text fields, one for the server name and twelve for
 * network, JVM, OS, locale and memory details, and exposes them through the IServerInfoDialog
 * setters. The constructor lays the fields out once via jbInit, and callers then push each value
 * in as a string through a setter. Only the server name can be read back. Each setter replaces its
 * field's text and moves the caret to the start. Each label and its field are kept as a pair and
 * added to one panel in a fixed order.
 */
package com.braderex.newclient.view.serverinfo;

import com.braderex.common.gui.FormLayout;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextBox;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implementing ServerInfoDialogKeys lets the field initializers below use resource keys such as
 * NAME or LABEL_IP without qualifying them.
 */
public class ServerInfoDialog extends XulDialog
	implements IServerInfoDialog, ServerInfoDialogKeys
{
	//-----------------------------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	
	public ServerInfoDialog( Frame owner, String title )
	{
		super( owner, title );
		try
		{
			// Instance field initializers run after super returns and before this call, so every
			// text box and label already exists when jbInit lays them out.
			jbInit();
		}
		catch( Exception ex )
		{
			// Any exception from layout is printed and swallowed, so construction still returns a
			// dialog even if its content was never set.
			ex.printStackTrace();
		}
	}
	
	
	//-----------------------------------------------------------------------
	// PRIVATE AND PROTECTED DATA
	//-----------------------------------------------------------------------
	
	private JTextField      _serverTF     = new XulTextBox( NAME );
	/**
	 * Each text box is built with its ".control" key and each label below with the matching
	 * ".label" key. When adding a value, keep these lists, the setColumns calls and the
	 * _addComponent calls in step.
	 */
	private JTextField			_ipTF     	  = new XulTextBox( IP );
	private JTextField			_subnetTF     = new XulTextBox( SUBNET );
	private JTextField			_vmVersionTF  = new XulTextBox( VM_VERSION );
	private JTextField			_vmVendorTF	  = new XulTextBox( VM_VENDOR );
	private JTextField			_vmNameTF	  = new XulTextBox( VM_NAME );
	private JTextField			_osArchTF	 	= new XulTextBox( OS_ARCH );
	private JTextField			_osNameTF	  = new XulTextBox( OS_NAME );
	private JTextField			_osVersionTF  = new XulTextBox( OS_VERSION );
	private JTextField			_regionTF     = new XulTextBox( REGION );
	private JTextField			_timeZoneTF	  = new XulTextBox( TIMEZONE );
	private JTextField			_freeMemTF    = new XulTextBox( FREE_MEM );
	private JTextField			_totalMemTF   = new XulTextBox( TOTAL_MEM );
	
	private JLabel	_serverLabel			= new XulLabel( LABEL_NAME );
	private JLabel	_ipLabel			    = new XulLabel( LABEL_IP );
	private JLabel	_subnetLabel			= new XulLabel( LABEL_SUBNET );
	private JLabel	_vmVersionLabel		    = new XulLabel( LABEL_VM_VERSION );
	private JLabel	_vmVendorLabel			= new XulLabel( LABEL_VM_VENDOR );
	private JLabel	_vmNameLabel			= new XulLabel( LABEL_VM_NAME );
	private JLabel	_osArchLabel			= new XulLabel( LABEL_OS_ARCH );
	private JLabel	_osNameLabel			= new XulLabel( LABEL_OS_NAME );
	private JLabel	_osVersionLabel			= new XulLabel( LABEL_OS_VERSION );
	private JLabel	_regionLabel			= new XulLabel( LABEL_REGION );
	private JLabel	_timeZoneLabel			= new XulLabel( LABEL_TIMEZONE );
	private JLabel	_freeMemLabel			= new XulLabel( LABEL_FREE_MEM );
	private JLabel	_totalMemLabel			= new XulLabel( LABEL_TOTAL_MEM );
	
	
	//-----------------------------------------------------------------------
	// IMPLEMENTS IServerInfoDialog
	//-----------------------------------------------------------------------
	
	public String getServerName()
	{
		String serverName = _serverTF.getText();
		// An empty field yields null rather than "", so callers can test for a missing name; text
		// of only spaces is returned unchanged.
		return( serverName.length() == 0 ? null : serverName );
	}
	
	public void setServerName( String name )
	{
		_serverTF.setText( name );
		// Moving the caret to 0 keeps the start of a value visible when it is longer than the
		// 20-column field, and every setter below repeats this. Position 0 is valid for any text,
		// including empty.
		_serverTF.setCaretPosition( 0 );
	}
	
	public void setIP( String ip )
	{
		_ipTF.setText( ip );
		_ipTF.setCaretPosition( 0 );
	}
	
	public void setSubnetMask( String subnetMask )
	{
		_subnetTF.setText( subnetMask );
		_subnetTF.setCaretPosition( 0 );
	}
	
	public void setJavaVMVersion( String version )
	{
		_vmVersionTF.setText( version );
		_vmVersionTF.setCaretPosition( 0 );
	}
	
	public void setJavaVMVendor( String vendor )
	{
		_vmVendorTF.setText( vendor );
		_vmVendorTF.setCaretPosition( 0 );
	}
	
	public void setJavaVMName( String name )
	{
		_vmNameTF.setText( name );
		_vmNameTF.setCaretPosition( 0 );
	}
	
	public void setOSArch( String arch )
	{
		_osArchTF.setText( arch );
		_osArchTF.setCaretPosition( 0 );
	}
	
	public void setOSName( String name )
	{
		_osNameTF.setText( name );
		_osNameTF.setCaretPosition( 0 );
	}
	
	public void setOSVersion( String version )
	{
		_osVersionTF.setText( version );
		_osVersionTF.setCaretPosition( 0 );
	}
	
	public void setUserRegion( String region )
	{
		_regionTF.setText( region );
		_regionTF.setCaretPosition( 0 );
	}
	
	public void setUserTimezone( String timezone )
	{
		_timeZoneTF.setText( timezone );
		_timeZoneTF.setCaretPosition( 0 );
	}
	
	public void setFreeMemory( String freeMemory )
	{
		_freeMemTF.setText( freeMemory );
		_freeMemTF.setCaretPosition( 0 );
	}
	
	public void setTotalMemory( String totalMemory )
	{
		_totalMemTF.setText( totalMemory );
		_totalMemTF.setCaretPosition( 0 );
	}
	

	//-----------------------------------------------------------------------
	// PRIVATE AND PROTECTED METHODS
	//-----------------------------------------------------------------------

	private void jbInit() throws Exception
	{
		// The layout is created with 2 and given settings for columns 0 and 1. Components reach
		// the panel strictly in label-then-field pairs, so the order inside _addComponent must not
		// be reversed.
		FormLayout lm = new FormLayout( 2 );
		lm.setFillForColumn( 0, 1 );
		lm.setFillForColumn( 1, 1 );
		lm.setColumnWeight( 1, 1 );
		JPanel pan = new JPanel( lm );
		// The empty border adds 12 pixels below the form and none on the other sides.
		pan.setBorder( BorderFactory.createEmptyBorder( 0, 0, 12, 0 ) );
		
		// setColumns(20) derives each field's preferred width from 20 character columns of its
		// font, not from its text, so longer values scroll inside the field.
		_serverTF.setColumns( 20 );
		_ipTF.setColumns( 20 );
		_subnetTF.setColumns( 20 );
		_vmVersionTF.setColumns( 20 );
		_vmVendorTF.setColumns( 20 );
		_vmNameTF.setColumns( 20 );
		_osArchTF.setColumns( 20 );
		_osNameTF.setColumns( 20 );
		_osVersionTF.setColumns( 20 );
		_regionTF.setColumns( 20 );
		_timeZoneTF.setColumns( 20 );
		_freeMemTF.setColumns( 20 );
		_totalMemTF.setColumns( 20 );

		// The order of these calls is the order of the rows on screen; moving a line moves that
		// value's row.
		_addComponent( pan, _serverLabel,			_serverTF );
		_addComponent( pan, _ipLabel,				_ipTF );
		_addComponent( pan, _subnetLabel,			_subnetTF );
		_addComponent( pan, _vmVersionLabel,		_vmVersionTF );
		_addComponent( pan, _vmVendorLabel,			_vmVendorTF );
		_addComponent( pan, _vmNameLabel,			_vmNameTF );
		_addComponent( pan, _osArchLabel,			_osArchTF );
		_addComponent( pan, _osNameLabel,			_osNameTF );
		_addComponent( pan, _osVersionLabel,		_osVersionTF );
		_addComponent( pan, _regionLabel,			_regionTF );
		_addComponent( pan, _timeZoneLabel,			_timeZoneTF );
		_addComponent( pan, _freeMemLabel,			_freeMemTF );
		_addComponent( pan, _totalMemLabel,			_totalMemTF );
	
		// The finished panel is handed to the XulDialog base as the dialog's content.
		setClientContent( pan );
	}
	
	/**
	 * Adds the label before the field so each value's pair sits consecutively in the panel.
	 */
	private void _addComponent( JPanel pan, JLabel label, JTextField field )
	{
		pan.add( label );
		pan.add( field );
	}


}
