/*
 * Draws a table cell holding an EventLevel as an icon chosen by its code, using icons loaded by
 * key through Xul. For codes 1 to 3 whose icon did not load, a TextPanel that paints the key
 * between asterisks is returned instead. Null values, non-EventLevel values, codes outside 0 to 3
 * and exceptions leave the cell with no icon.
 */
package com.braderex.newclient.view.eventlog;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.EventLevel;
import com.braderex.common.gui.DesignGuidelines;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SeverityRenderer extends DefaultTableCellRenderer
{
    public static final String FATAL_ICON_KEY                = "eventFilterPanel.fatal.icon";
    public static final String WARNING_ICON_KEY              = "eventFilterPanel.warning.icon";
    public static final String INFORMATIONAL_ICON_KEY        = "eventFilterPanel.informational.icon";

    private Icon _fatalIcon          = Xul.getIcon(FATAL_ICON_KEY);
    private Icon _warningIcon        = Xul.getIcon(WARNING_ICON_KEY);
    private Icon _informationalIcon  = Xul.getIcon(INFORMATIONAL_ICON_KEY);
    private Icon _icons[]            = new Icon[4];
    private TextPanel _textPanels[];

    // Indexed by severity code: 1 = fatal, 2 = warning, 3 = informational.
    SeverityRenderer(JTable table)
    {
        _icons[1] = _fatalIcon;
        _icons[2] = _warningIcon;
        _icons[3] = _informationalIcon;

        _textPanels = new TextPanel[4];
        _textPanels[1] = new TextPanel(FATAL_ICON_KEY);
        _textPanels[2] = new TextPanel(WARNING_ICON_KEY);
        _textPanels[3] = new TextPanel(INFORMATIONAL_ICON_KEY);

        setHorizontalAlignment(JLabel.CENTER);

        // Only this constructor sets the table's row height, to the tallest icon so that no icon
        // is clipped; the no-argument constructor leaves row height alone.
        table.setRowHeight(getMaxHeight());
    }

    SeverityRenderer()
    {
        _icons[1] = _fatalIcon;
        _icons[2] = _warningIcon;
        _icons[3] = _informationalIcon;

        _textPanels = new TextPanel[4];
        _textPanels[1] = new TextPanel(FATAL_ICON_KEY);
        _textPanels[2] = new TextPanel(WARNING_ICON_KEY);
        _textPanels[3] = new TextPanel(INFORMATIONAL_ICON_KEY);

        setHorizontalAlignment(JLabel.CENTER);
    }


@Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                               boolean hasFocus, int row, int col)
{
    // One renderer instance paints every cell, so each path that returns this sets the icon;
    // otherwise the previous cell's icon would show.
    try {
        if (value != null) {
            int severity = 0;
            try {
                // A value that is not an EventLevel throws here; the catch logs its class and text
                // and returns the cell with no icon.
                severity = ((EventLevel)value).getCode();
            }
            catch (Exception ex) {
                Debug.println(Debug.TEMPORARY, BradeRexCommonConstants.EVENT_TAG,
                              "SeverityRenderer found value of class: "
                              + value.getClass().getName() + "  value: " + value.toString());
                setIcon(null);
                return this;
            }

            // Example: code 2 picks _icons[2]. If the warning icon loaded, the cell is sized to
            // it, shows it and gets a selection or white background; otherwise _textPanels[2]
            // paints ***eventFilterPanel.warning.icon***. A code of 7 goes to the else branch and
            // is logged.
            if (severity >= 0 && severity < 4) {
                Icon ii = _icons[severity];
                if (ii == null) {
                    return _textPanels[severity];
                }
                else {
                    // The superclass's getTableCellRendererComponent is never called, so no text
                    // from the value is set, and only the background is chosen here.
                    setPreferredSize(new Dimension(_icons[severity].getIconWidth(), _icons[severity].getIconHeight()));
                    setIcon(_icons[severity]);
                    if (isSelected) {
                        // selection color depends on whether the table has focus
                        if (table.hasFocus())
                        {
                            super.setBackground(DesignGuidelines.TABLE_SELECTED_CELL_COLOR);
                        }
                        else
                        {
                            super.setBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
                        }
                    }
                    else {
                        setBackground(Color.white);
                    }
                    return this;
                }
            }
            else {
                Debug.println(Debug.TEMPORARY, BradeRexCommonConstants.EVENT_TAG,
                              "SeverityRenderer found illegal severity: " + severity);
                setIcon(null);
                return this;
            }
        }
    }
    catch (Exception ex) {
        Debug.printStackTrace(Debug.CRITICAL, "Cell renderer found illegal event severity value", ex);
    }
    setIcon(null);
    return this;

}


/**
 * Starts at 16, lets the fatal icon's height replace that outright, then keeps the larger of that
 * and each other loaded icon. Example: fatal 12, warning 14 and informational missing gives 14;
 * fatal 10 with the other two missing gives 10; no icons gives 16.
 */
public int getMaxHeight()
{
    int maxHeight = 0;
    int temp = 0;
    maxHeight = 16;
    if (_fatalIcon != null)
        maxHeight = _fatalIcon.getIconHeight();
    if (_warningIcon != null)
    {
        temp = _warningIcon.getIconHeight();
        if (temp > maxHeight)
            maxHeight = temp;
    }
    if (_informationalIcon != null)
    {
        temp = _informationalIcon.getIconHeight();
        if (temp > maxHeight)
            maxHeight = temp;
    }
    return maxHeight;
}

// This is what we show when we can't find the specified icon.
private static class TextPanel extends JPanel
{
    static final String DECORATOR = "***";
    
    private String   _text = null;

    TextPanel(String text)
    {
        // Callers pass the icon key, so the panel paints, for instance,
        // ***eventFilterPanel.fatal.icon***.
        _text = new StringBuffer().append(DECORATOR).append(text).append(DECORATOR).toString();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        FontMetrics fm = g.getFontMetrics(getFont());
        // Font height minus descent equals ascent plus leading, which places the baseline so one
        // line of text sits at the top left of the panel.
        int y = fm.getHeight() - fm.getDescent();
        int x = 0;
        g.drawString(_text, x,y);

    }

}

}
