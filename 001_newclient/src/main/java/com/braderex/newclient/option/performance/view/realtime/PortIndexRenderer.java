package com.braderex.newclient.option.performance.view.realtime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * CLASS : PortIndexRenderer DESCRIPTION: This class is a custom renderer for a
 * JTable which displays a port index.
 */
public class PortIndexRenderer extends JPanel implements TableCellRenderer {

	/**
	 * One panel is reused for every cell. These fields hold the values of the last cell passed to
	 * getTableCellRendererComponent and are read when the panel is painted.
	 */
	private Integer _portIndex;
	private boolean _isSelected;

	/**
	 * Draw the cell.
	 *
	 * @param inGraphics -
	 *            a Graphics
	 */
	public void paintComponent( Graphics inGraphics ) {
		Graphics2D g2d = (Graphics2D) inGraphics;
		Dimension d = getSize();

		if ( _isSelected ) {
			// This is the same selection colour the time scale row uses in RealTimeGraphRenderer.
			g2d.setPaint( new Color( 204, 204, 255 ) );
		} else {
			g2d.setPaint( Color.white );
		}

		g2d.fillRect( 0, 0, d.width, d.height );

		// A port index of -1 marks the time scale row, which shows no number
		if ( _portIndex.intValue() != -1 ) {
			// Draw the string
			g2d.setPaint( new Color( 153, 153, 255 ) );
			g2d.setFont( new Font( "Sans", Font.PLAIN, 52 ) );

			// At 52 points, one-digit numbers start further right (x 33 instead of 3) so they sit
			// roughly where two-digit numbers do.
			if ( _portIndex.intValue() < 10 ) {
				g2d.drawString( _portIndex.toString(), 33, 55 );
			} else {
				g2d.drawString( _portIndex.toString(), 3, 55 );
			}
		}
	}

	/**
	 * Get the table cell renderer component.
	 *
	 * @param inTable -
	 *            a JTable
	 * @param inValue -
	 *            an Object referring to port index
	 * @param isSelected -
	 *            a boolean indicating if the cell is selected
	 * @param hasFocus -
	 *            a boolean indicating if the cell has focus
	 * @param inRow -
	 *            an int indicating the row
	 * @param inColumn -
	 *            an int indicating the column
	 * @return Component -
	 *         a Component
	 */
	public Component getTableCellRendererComponent( final JTable inTable,
	        final Object inValue, final boolean isSelected, final boolean hasFocus, final int inRow,
	        final int inColumn ) {
		// inValue must be an Integer; any other type throws ClassCastException.
		_portIndex = (Integer) inValue;
		_isSelected = isSelected;
		return this;
	}
}
