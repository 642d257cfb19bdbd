package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.gridbagtable.GenericEditor;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Cell editor and renderer each use their own MacroWidget. Each call reconfigures and returns the
 * same instance, so font, border and text from the last call carry over until reset.
 */
public class MacroWidgetEditor extends GenericEditor
{
    private MacroWidget _comp = null;
    private MacroWidget _renderComp = null;

    public MacroWidgetEditor(Map data)
    {
        _comp = new MacroWidget(data);
        _renderComp = new MacroWidget(data);
    }

    public Object getCellEditorValue()
    {
        return _comp.getValue();
    }

    /**
     * The table's font is reapplied on each call so the widget matches the table.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        _comp.setFont(table.getFont());
        _comp.setValue(value);
        return _comp;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The border is set on every call, since the renderer widget keeps whatever border the
        // previous cell left.
        if (hasFocus)
        {
            _renderComp.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        }
        else
        {
            _renderComp.setBorder(noFocusBorder);
        }
        _renderComp.setFont(table.getFont());
        _renderComp.setValue(value);
        return _renderComp;
    }

    protected void setValue(Object value)
    {
        _comp.setValue(value);
    }
}
