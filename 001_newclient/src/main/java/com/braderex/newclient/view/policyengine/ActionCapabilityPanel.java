/*
 * Builds a Swing panel that shows an ActionCapability's field definitions in a scrollable table
 * and hands that capability's definition back on request. The constructor rejects a null
 * capability or a null definition, then places an ActionCapabilityTable inside a JScrollPane under
 * a GridBagLayout. Any UI hints on the definition are logged and cleared, so the generic table
 * layout is the one built. getActionParameters returns the definition of the capability given to
 * the constructor. A main method opens the panel in a frame over a hard-coded sample capability
 * from getFakeActionCapability.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.datatype.DataType;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.exception.IllegalParameterException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.plugsnpeers.plugs.ActionCapability;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ActionCapabilityPanel
  extends JPanel
{

	private static final String _KEY_PREFIX =
		"actionCapabilityPanel.";

	private static final String _PROPERTIES_KEY =
		"Properties";

	private static final String _OPERATOR_KEY =
		"Operator";

	private static final String _VALUE_KEY =
		"Value";

	/**
	 * Set once in the constructor, after both null checks pass, so getActionParameters can read
	 * its definition.
	 */
	private ActionCapability _originalActionCapability = null;

	public ActionCapabilityPanel( ActionCapability cap ) throws IllegalParameterException
	{
		if ( cap == null )
		{
			throw new IllegalParameterException( getClass().getName() + " passed null ActionCapability" );
		}

		// A null definition is rejected here because the table model and getActionParameters both
		// read it without checking again.
		FieldDefinitionGroup def = cap.getDefinition();
		if ( def == null )
		{
			throw new IllegalParameterException( getClass().getName() + " passed ActionCapability with null definition" );
		}

		_originalActionCapability = cap;
		String uiHints = def.getUIHints();
		if ( uiHints != null )
		{
			Debug.printStackTrace(
				Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "%%%STUB%%% uiHints not yet supported, using generic GUI" );
			// Clearing the hints makes the next branch run, so the table layout is used whatever
			// hints the definition carries.
			uiHints = null;
		}
		if ( uiHints == null )
		{
			setLayout( new GridBagLayout() );
			ActionCapabilityTable table = new ActionCapabilityTable( cap );
			JScrollPane sp = new JScrollPane( table );
			GUIUtil.constrain( this, sp, 0, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0 );

			Debug.println( Debug.TEMPORARY, DebugTag.DEFAULT_TAG, "# rows: " + table.getRowCount() );
		}
	}

	/**
	 * Returns whatever the stored capability's getDefinition yields; values shown in the table are
	 * not read back here.
	 */
	public FieldDefinitionGroup getActionParameters()
	{
		Debug.printStackTrace(
			Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "%%%STUB%%% just returning original action definition" );
		return this._originalActionCapability.getDefinition();
	}  // end getActionParameters

	/**
	 * Standalone entry point: it loads debug filters if it can, ignoring any failure, then shows
	 * the panel over sample data; closing the window exits the JVM.
	 */
	public static void main( String[] args )
	{
		Debug.quickStart();
		try
		{
			Debug.readFilterFile( "client_debug.ini" );
		}
		catch ( Exception ex )
		{
			//ignore
		}

		JFrame frame = new JFrame();
		frame.addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent evt )
			{
				System.exit( 0 );
			}
		} );
		try
		{
			ActionCapabilityPanel pan =
				new ActionCapabilityPanel( getFakeActionCapability() );
			frame.getContentPane().add( pan );

			frame.pack();
			// setSize after pack replaces the packed size with a fixed 700 by 500 window.
			frame.setSize( 700, 500 );
			frame.setVisible( true );
		}
		catch ( Exception ex )
		{
			Debug.printStackTrace(
				Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Failed to show action panel", ex );
		}
	}  // end main


	/**
	 * Builds a five-field sample group. It covers an integer, a string array, a string with and
	 * one without a value, and a DataType.ME field with a null value, so the table meets several
	 * data types.
	 */
	static ActionCapability getFakeActionCapability()
	{
		List l = new ArrayList();
		FieldDefinition fd = null;
		fd = new FieldDefinition( "ID", "wonk ID", DataType.INTEGER, new Integer( 3 ) );
		l.add( fd );

		fd = new FieldDefinition( "Reports", "report categoriess", DataType.STRING_ARRAY, new String[]
		{ "accounting", "engineering", "HR" } );
		l.add( fd );

		fd = new FieldDefinition( "Name", "wonk name", DataType.STRING, null );
		l.add( fd );

		fd = new FieldDefinition( "Key", "some key", DataType.STRING, "WXYZ" );
		l.add( fd );

		fd = new FieldDefinition( "Switches", "select switches", DataType.ME, null );
		l.add( fd );

		FieldDefinitionGroup fdg = new FieldDefinitionGroup( "BackupFoo", "zipity do da", l );
		return new ActionCapability( "FakeCategory", fdg );
	}


} // end class ActionCapabilityPanel
