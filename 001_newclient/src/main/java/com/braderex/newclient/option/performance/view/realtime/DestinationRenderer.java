/*
 * Renders a device cell as a panel holding the device's icon and label on a selection-dependent
 * background. One panel instance serves every cell: getTableCellRendererComponent rebuilds its
 * children and records the selection flag, and paintComponent then reads the flag set by the most
 * recent call.
 */
package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.newclient.common.IconManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DestinationRenderer extends JPanel implements TableCellRenderer
{
	private GridBagLayout _layout;
	/**
	 * Set by each getTableCellRendererComponent call and read by paintComponent, so it reflects
	 * the cell last prepared for painting.
	 */
	private boolean _isSelected;

	public DestinationRenderer()
	{
		_layout = new GridBagLayout();
		setLayout( _layout );

		setBackground( Color.white );
	}

	public void paintComponent( Graphics g )
	{
		Graphics2D g2 = ( Graphics2D ) g;
		
		Dimension panelSize = getSize();
		
		if ( _isSelected )
		{
			// Selected cells are filled lavender (204, 204, 255) and all others white, across the
			// panel's full current size.
			g2.setPaint( new Color( 204, 204, 255 ) );
		}
		else
		{
			g2.setPaint( Color.white );
		}
		
		g2.fillRect( 0, 0, panelSize.width, panelSize.height );
	}

	public Component getTableCellRendererComponent( JTable inTable, Object inValue, boolean isSelected, boolean hasFocus, int inRow, int inColumn )
	{
		_isSelected = isSelected;

		Object destinationKey = inValue;

		// Clears the labels left by the previous cell this shared panel rendered; without it each
		// call would stack more labels. A null value therefore yields an empty panel.
		this.removeAll();
		
		if ( destinationKey != null )
		{			
			ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
			ManagedDevice managedDevice = managedDeviceList.getManagedDevice( destinationKey );

			if ( managedDevice == null )
			{
                Debug.println( Debug.INFORMATIONAL, "null managed device inside DestinationRenderer.getTableCellRendererComponent()" );
                // A key with no managed device makes the renderer return null instead of the
                // panel.
                return null;
			}

			Vertex vertex = managedDevice.getManagedDeviceVertex();
			int deviceType = managedDevice.getDeviceType();
			JLabel icon;

			// A stale vertex shows the red variant of the device type's icon.
			if ( vertex.isStale() )
			{
				icon = new JLabel( IconManager.getIconSet( deviceType ).getRedIcon() );
			}
			else
			{
				icon = new JLabel( IconManager.getIconSet( deviceType ).getIcon() );
			}

			IPropertyCollection propertyCollection = managedDevice.getPropertyCollection();
			String label = propertyCollection.getPropertyValue( "Label" );
			JLabel name = new JLabel( label );

			int theInnerDefaultInset = 2;

			// Icon and name share the first grid column and differ only in the row argument (0
			// then 1). Both are anchored north with a spacing value of 2.
			GUIUtil.constrain ( this, icon, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
			GUIUtil.constrain ( this, name, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
		}

		return this;
	}
}
