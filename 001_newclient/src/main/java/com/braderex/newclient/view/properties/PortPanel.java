/*
 * Builds a panel listing the FC ports of a managed element looked up by key. For a node, these are
 * its ports minus those in excluded fabrics; for a single port, that port alone. The ports feed a
 * PortTable model, the table sits in a scroll pane, and jbInit lays out an optional port-count row
 * above it. When the lookup fails or no ports remain, the constructor disables the panel and
 * returns before creating any components, and getPortTableModel then returns null.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ThinBorder;
import com.braderex.newclient.session.ISession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PortPanel extends JPanel
{
	private JLabel          _portCountLabel   = new JLabel();
	private JTextField      _portCountField   = new _NonEditableTextField(3);
	private PortTable       _portTable        = null;
	private JScrollPane     _portTableSP      = null;
	private IFCPort[]         _ports            = null;
	/**
	 * True when the element is itself a port; jbInit then leaves out the count row.
	 */
	private boolean         _portView         = false;

	public PortPanel(ISession session, Object key)
	{
		IManagedElement me = null;
		try 
		{
			// A lookup failure is only logged: me stays null, matches neither branch, and the
			// panel ends up disabled.
			me = session.getMEService().getManagedElement((IKey)key);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LUN_TAG, "Error in getting ManagedElement", e);
		}
			
		if (me instanceof FCNode)
		{
			FCNode node = (FCNode) me;
			ManagedDeviceList mdl = ManagedDeviceManager.getInstance().getSanDeviceList();
			mdl.getManagedDevice(key);
			
			List validPorts = new ArrayList();
			
			if (node.isPortsSet())
			{
				_ports = node.getPorts();
				
				for (int i = 0; i < _ports.length; i++)
				{
					ManagedDevice f = null;
					// A port with no fabric is kept, as is one whose fabric has no managed-device
					// entry or is not excluded.
					if (_ports[i].getFabric() != null)
					{
						f = mdl.getManagedDevice(((IManagedElement)_ports[i].getFabric()).getKey());
					}
					
					// only include ports in modeled fabrics or local fabric
					if (		(f == null) || 		// fabric not set
							(!f.isDeviceExcluded())	// fabric not excluded
					)
					{
						validPorts.add(_ports[i]);
					}
				}
				
				// _ports is replaced by the filtered array, which may be empty.
				_ports = (IFCPort[])validPorts.toArray(new IFCPort[validPorts.size()]);
			}
		}
		else if (me instanceof IFCPort)
		{
			_ports = new IFCPort[1];
			_ports[0] = (IFCPort)me;
			_portView = true;
		}					
		
		PortTable.PortTableModel dm = null;
		if (_ports != null && _ports.length > 0)
		{
			// The second argument is true only when the session role equals 2.
			dm = new PortTable.PortTableModel(_ports, session.getRole() == 2);
		}

		// No components are added on this path, and _portTable stays null.
		if (dm == null)
		{
			// Managed Element has no ports
			setEnabled(false);
			return;
		}		
		
		if (_ports.length == 1)
		{
			_portTable = new PortTable(false);
		}
		else
		{
			_portTable = new PortTable(true);
		}
		
		_portTableSP = new JScrollPane(_portTable)
		{
			public void updateUI()
			{
				super.updateUI();
				// Resets the viewport to the table background on each look-and-feel change, so the
				// area below the rows matches the table.
				getViewport().setBackground(new Color(UIManager.getColor("Table.background").getRGB()));
			}
			
			public Dimension getMinimumSize()
			{
				// Reporting the preferred size as the minimum keeps GridBagLayout from shrinking
				// the scroll pane below it.
				return super.getPreferredSize();
			}
		};
		_portTable.setModel(dm);
		// Width is sized for at most two columns, using a sixteen-character sample string.
		_portTable.setPreferredSize(dm.getRowCount(), Math.min(dm.getColumnCount(), 2), "MMMMMMMMMMMMMMMM");
		
		try
		{
			jbInit();
			// Overwrites the placeholder "1" set in jbInit with the model's column count, so
			// jbInit must run first; column 0 is then selected.
			_portCountField.setText("" + dm.getColumnCount());
			_portTable.setColumnSelectionInterval(0, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception 
	{
		_portCountLabel.setText("Port Count");
		_portCountField.setText("1");

		setLayout(new GridBagLayout());
		
		int row = 0;
		// row advances only when the count row is added, so in port view the table takes row 0.
		if (!_portView)
		{
			this.add(_portCountLabel,new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
			this.add(_portCountField,new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		this.add(_portTableSP,new GridBagConstraints(0, row, 3, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 11, 0), 0, 0));
	}


	/**
	 * Returns the data model of the port table, or null if there is no table.
	 */
	public PortTable.PortTableModel getPortTableModel()
	{
		return _portTable == null ? null : _portTable.getDataModel();
	}

	private static class _NonEditableTextField extends JTextField
	{
		public _NonEditableTextField(int columns)
		{
			super(columns);
			// Read-only and skipped by focus traversal.
			setEditable(false);
			setRequestFocusEnabled(false);
			setHorizontalAlignment(TRAILING);
		}

		public Dimension getMinimumSize()
		{
			return super.getPreferredSize();
		}

		public boolean isFocusTraversable()
		{
			return false;
		}

		public void updateUI()
		{
			super.updateUI();
			// Re-applied on every look-and-feel change, including the updateUI call JTextField
			// makes during construction, so the thin border replaces the default one.
			setBorder(new ThinBorder());
		}
	}
}
