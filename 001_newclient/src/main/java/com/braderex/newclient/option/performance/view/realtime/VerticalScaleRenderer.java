/*
 * Renders a table cell as a vertical value scale: a filled background, minor and major tick marks
 * rising from the bottom inset, and a number beside each major tick. Swing first calls
 * getTableCellRendererComponent, which stores the column, the cell's port index and the selection
 * flag. paintComponent then reads those fields, so one panel serves every cell. setMaxScaleValue
 * sets the scale top, which paintComponent divides the usable height by. Columns up to the graph
 * column get ticks on their right edge, later columns on their left.
 */
package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.gui.chart.LinearScale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VerticalScaleRenderer extends JPanel implements TableCellRenderer {
	private final int MINOR_TICK_LENGTH = 5;
	private final int MAJOR_TICK_LENGTH = 10;

	private Integer _portIndex;	
	private int _column; 
	private float _maxScaleValue;
	private int _desiredPixelsPerMinorTick;
	private PerformanceTable _table;
	private boolean _isSelected;

	public VerticalScaleRenderer(float inDefaultMaxScaleValue, int inDesiredPixelsPerMinorTick, PerformanceTable inTable) {
		_maxScaleValue = inDefaultMaxScaleValue;
		_desiredPixelsPerMinorTick = inDesiredPixelsPerMinorTick;
		_table = inTable;
	}
	
	/**
	 * Replaces the observed maximum with the value LinearScale chooses for it and returns that
	 * value truncated to an int.
	 */
	int setMaxScaleValue(float inCurrentMaxValue) {
		_maxScaleValue = LinearScale.getReasonableScaleForCurrentMaxValue(inCurrentMaxValue);
		return (int) _maxScaleValue;
	}	
	
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension panelSize = getSize();
		if (_isSelected) {
			g2.setPaint(new Color(204,204,255));
		} else {
			g2.setPaint(Color.white);
		}
		g2.fillRect(0, 0, panelSize.width, panelSize.height);
		
		// A port index of -1 draws only the background; the index must not be null, since intValue
		// is called on it.
		if (_portIndex.intValue() != -1) {
			int inset = 5;
			
			g2.setPaint(Color.black);
			g2.setFont(new Font("Sans", Font.PLAIN, 11));
			LinearScale scale = null;
			
			// Pixels per unit of value over the height less both insets; a 110 px cell with a
			// maximum of 50 gives 100 / 50 = 2.
			scale = new LinearScale((panelSize.height - 2 * inset) / _maxScaleValue);
	    	scale.setDesiredPixelsPerMinorTick(_desiredPixelsPerMinorTick);
			float majorTickInterval = scale.getMajorTickInterval();
			float minorTickInterval = scale.getMinorTickInterval();
			int majorTickMantissa = scale.getMajorTickMantissa();
			int majorTickExponent = scale.getMajorTickExponent();

			int majorTickValue = 0;

			// Integer labels are used only when the major step is a whole number; otherwise
			// majorTickValue stays 0 and the labels come from BigDecimal.
			if (majorTickExponent >= 0) {
				majorTickValue = (int) Math.round(majorTickMantissa * Math.pow(10,majorTickExponent));
			}

			int lowXOfPanel = 0;
			int highXOfPanel = panelSize.width;
			int highYOfPanel = panelSize.height - inset;

			int yStartPosition = highYOfPanel;
			
			int i = 0;
			int yPosition = yStartPosition;
			int numberToDraw = 0;
			// Each loop starts at the bottom inset and steps upward while y - inset >= -1, so in a
			// 110 px cell ticks run from y = 105 down to no less than y = 4.
			if (_column <= _table.getGraphColumnPosition()) {
				// Minor ticks on the right edge, for a scale left of the graph
				for (; (yPosition - inset) >= -1; yPosition = (int)(yStartPosition - (minorTickInterval*i))) {
					g2.drawLine(highXOfPanel, yPosition, highXOfPanel - MINOR_TICK_LENGTH, yPosition);
					i++;
				}
				
				// Major ticks and labels on the right edge
				i = 0;
				yPosition = yStartPosition;
				for (; (yPosition - inset) >= -1; yPosition = (int)(yStartPosition - (majorTickInterval*i))) {
					g2.drawLine(highXOfPanel, yPosition, highXOfPanel - MAJOR_TICK_LENGTH, yPosition);
					numberToDraw = i * majorTickValue;
	
					// For a positive value this is its digit count minus one, and the label moves
					// 6 px left per extra digit; 250 gives 2 and x = width/2 - 12.
					int numberToDrawExponent = (int)(Math.log(numberToDraw)/Math.log(10));
					int xPosition = (panelSize.width / 2) - (6 * numberToDrawExponent);
					int debugTempYValue = yPosition + 4;
					// With a negative exponent the label is i times the mantissa with that many
					// decimals, so mantissa 5, exponent -1 and i = 3 print 1.5; y + 4 lowers the
					// baseline below the tick.
					g2.drawString(majorTickExponent >= 0 ? Integer.toString(numberToDraw) : BigDecimal.valueOf((long) i * majorTickMantissa, -majorTickExponent).toPlainString(), xPosition, yPosition + 4);
					i++;
				}
				// Returning here keeps the left-edge drawing below from also running.
				return;
			}
			// Minor ticks on the left edge, for a scale right of the graph
			for (; (yPosition - inset) >= -1; yPosition = (int)(yStartPosition - (minorTickInterval*i))) {
				g2.drawLine(lowXOfPanel, yPosition, lowXOfPanel + MINOR_TICK_LENGTH, yPosition);
				i++;
			}
			
			// Major ticks and labels on the left edge
			i = 0;
			yPosition = yStartPosition;
			for (; (yPosition - inset) >= -1; yPosition = (int)(yStartPosition - (majorTickInterval*i))) {
				g2.drawLine(lowXOfPanel, yPosition, lowXOfPanel + MAJOR_TICK_LENGTH, yPosition);
				numberToDraw = i * majorTickValue;
				// Labels start 2 px past the end of the major tick.
				g2.drawString(majorTickExponent >= 0 ? Integer.toString(numberToDraw) : BigDecimal.valueOf((long) i * majorTickMantissa, -majorTickExponent).toPlainString(), lowXOfPanel + MAJOR_TICK_LENGTH + 2, yPosition + 4);
				i++;
			}
		}
	} 	
	
    public Component getTableCellRendererComponent(JTable inTable, Object inValue, boolean isSelected, boolean hasFocus, int inRow, int inColumn) {
        _column = inColumn;
        // The cell value must be an Integer; storing it here lets the following paint use the
        // values of the cell being rendered.
        _portIndex = (Integer)inValue;
        _isSelected = isSelected;
        return this;
    }  
}
