/*
 * A table of DeviceTableRow objects whose device type column is edited through a single shared
 * combo box editor. Before each edit starts, prepareEditor refills the combo box with either the
 * planning or the terminal device type names, chosen by the planning flag, followed by a separator
 * entry. setEditable pushes one editable flag to every row and repaints. When editing ends,
 * whether stopped or cancelled, performMissedUpdate runs a full update if an update was marked as
 * skipped.
 */
package com.braderex.newclient.view.devicelist;

import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.component.TextLikeJComboBox;
import com.braderex.common.gui.plaf.SeparatorComboBoxClasses;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.newclient.controller.devicelist.DeviceTableRow;
import com.braderex.newclient.framework.xul.widget.XulTable;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.table.TableCellEditor;

/**
 * DeviceTable view
 *
 *
 */


public class DeviceTable extends XulTable
{

    /**
     * Checked when editing ends: if set, a full update runs and the flag is cleared.
     */
    private boolean _skippedUpdate = false;
    /**
     * One combo box serves every device type cell, and its model is replaced before each edit.
     */
    public TextLikeJComboBox _deviceTypeComboBox = null;
    private boolean _planning = false;

    private boolean _editable;
    private DefaultCellEditor _comboEditor = null;
    private boolean _frozen = false;


    public DeviceTable( String keyName )
    {
        super(keyName);

        // The combo box has to exist before the editor is built on the next line, because
        // DefaultCellEditor reads the combo box in its constructor.
        createDeviceTypeComboBox();

        _comboEditor = new DefaultCellEditor(_deviceTypeComboBox);
        _comboEditor.setClickCountToStart(2);
    } // constructor

    public void setDeviceTypeEditor() {
        // The column is looked up by the label of the third key name, and JTable.getColumn throws
        // IllegalArgumentException when no column has that identifier.
        getColumn(PropertyNames.getPropertyLabel(DeviceTableRow.KEY_NAMES[2])).setCellEditor(
            _comboEditor);
    }

    public void setEditable(boolean value)
    {
        // Setting the same value again does nothing and skips the row loop and the repaint.
        if (_editable != value)
        {
            _editable = value;
            _setEditable();
        } // if
    } // setEditable()

    /**
     * rowIndex must be a model index, because getRow reads the model list. A new model is built on
     * each call, so items from earlier edits never pile up.
     */
    private void populateDeviceTypeComboBox(int rowIndex) {
        DeviceTableRow row = (DeviceTableRow)((ListTable)this).getRow(rowIndex);
        row.getKey();
        Vector v = new Vector();
                if (_planning) {
                    int[] a = DeviceTypes.PLANNING_TYPES;
                    for (int i = 0; i < a.length; i++)
                        v.add(DeviceTypes.getDeviceTypeString(a[i]));
                } else {
                    int[] a = DeviceTypes.TERMINAL_TYPES;
                    for (int i = 0; i < a.length; i++)
                        v.add(DeviceTypes.getDeviceTypeString(a[i]));
                }
        // The separator entry goes last, after every device type name.
        v.add("__SEPARATOR_");
        ((JComboBox)_deviceTypeComboBox).setModel(new DefaultComboBoxModel(v));
    }

    public java.awt.Component prepareEditor(TableCellEditor editor, int row, int column) {
        // The view row is converted to a model index before the combo box is filled. Filling
        // happens before super.prepareEditor, so the editor receives the cell value with the new
        // list already in place.
        populateDeviceTypeComboBox(((ConnexTable)this).convertRowIndexToModel(row));
        return super.prepareEditor(editor, row, column);
    }

    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        performMissedUpdate();
    }

    public void editingStopped(ChangeEvent e) {
        super.editingStopped(e);
        performMissedUpdate();
    }

    public void addRow(Object o) {
        ((ListTable)this).add(o);
    }

    public void removeRow(Object o) {
        ((ListTable)this).remove(o);
    }

    /**
     * Observer callback: an argument equal to "Performance" runs no update, while null or any
     * other string runs update().
     */
    public void update(Observable o, Object arg)
    {
        if (arg != null) {
            if (((String) arg).equals("Performance")) {
            } else {
                update();
            }
        } else {
            update();
        }
    } // update()

    private void update() {
        update(false);
    }

    private void update(boolean full) {
    } // update()

    private void _setEditable()
    {
        // Every row is cast to DeviceTableRow, so this loop assumes the table holds only that row
        // type.
        for (int i = 0; i < ((ListTable)this).getRowCount(); i++)
        {
            DeviceTableRow row = (DeviceTableRow)((ListTable)this).getRow(i);
            row.setEditable(_editable);
        } // for

        // A repaint redraws the cells so they show the new editable state.
        this.repaint();
    } // _setEditable()

    public void createDeviceTypeComboBox() {
        _deviceTypeComboBox = new TextLikeJComboBox(new String[]{"x"});

        // Only under Metal is the arrow button replaced with a borderless one.
        if (((JComboBox)_deviceTypeComboBox).getUI() instanceof MetalComboBoxUI) {
            ((JComboBox)_deviceTypeComboBox).setUI(new MetalComboBoxUI() {
                protected JButton createArrowButton() {
                    JButton result = super.createArrowButton();
                    result.setBorder(null);
                    return result;
                }
            });
        }

        ((JComboBox)_deviceTypeComboBox).setRenderer(new SeparatorComboBoxClasses.ComboBoxRenderer());
        ((JComboBox)_deviceTypeComboBox).addActionListener(new SeparatorComboBoxClasses.SeparatorComboListener((JComboBox)_deviceTypeComboBox.getComponent()));
        ((JComboBox)_deviceTypeComboBox).setEditable(false);
        ((JComboBox)_deviceTypeComboBox).setBackground(Color.white);

        Font f = _deviceTypeComboBox.getFont();
        ((JComboBox)_deviceTypeComboBox).setFont(f.deriveFont(Font.PLAIN));
    } // createDeviceTypeComboBox()

    private void performMissedUpdate()
    {
        // The skipped update runs once as a full update, and then the flag is cleared.
        if (_skippedUpdate)
        {
            update(true);
            _skippedUpdate = false;
        } // if
    } // performMissedUpdate()

    public void setPlanning(boolean b) {
        _planning = b;
    }

    public boolean isFrozen() {
        return _frozen;
    }

    public void setFrozen(boolean b) {
        _frozen = b;
    }


}
/* DeviceTable */
