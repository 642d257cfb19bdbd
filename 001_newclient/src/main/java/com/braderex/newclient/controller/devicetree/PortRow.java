/*
 * Represents one Fibre Channel port as a table row. The constructor copies fifteen display values
 * from a PortTabData wrapper of the port into a fixed array and records whether the port is
 * online. Table code reads cells by column index and headers through getColumnNames. Only column
 * 0, the port label, is editable, and an edit is sent to DeviceStateManager before the cached cell
 * changes. Rows compare and hash by the key given at construction, not by their cell values.
 */
package com.braderex.newclient.controller.devicetree;

import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.common.sanutil.PortTabData;
import com.braderex.common.sanutil.PropertyNames;

/**
 * The Attribute model for each {@link IFCPort}.
 * 
 *
 */
public class PortRow implements IEditableListTableRow, IEntity {

    /**
     * Property names for the header row; getColumnNames turns each one into a display label in the
     * same order.
     */
    public static final String[] KEY_NAMES = PropertyNames.getPortPropertyNames();
    private Object _key;
    private Object[] _columnValues = null;
    private boolean _online;

    public PortRow(Object key, String portSysName, IFCPort port) {
        _key = key;
        PortTabData portData = new PortTabData(port);
        // The cell order is fixed here, and getColumnValue, isColumnEditable and toString depend
        // on it: index 0 is the label and index 1 the system name.
        _columnValues = new Object[15];
        _columnValues[0] = portData.getPortLabel();
        _columnValues[1] =  portSysName;
        _columnValues[2] =  portData.getOsDeviceName();
        _columnValues[3] =  portData.getSymbolicName();
        _columnValues[4] =  portData.getPortWWN();
        _columnValues[5] =  portData.getPortFabricID();
        _columnValues[6] =  portData.getFabricName();
        _columnValues[7] =  portData.getMaxFrameSize();
        _columnValues[8] =  portData.getPortState();
        _columnValues[9] =  portData.getPortType();
        _columnValues[10] =  portData.getActiveFC4Types();
        _columnValues[11] =  portData.getSupportedFC4Type();
        _columnValues[12] =  portData.getPortSpeed();
        _columnValues[13] = portData.getSupportedSpeed();
        _columnValues[14] = portData.getSupportedCOS();
        _online = portData.isOnline();

        // A port with only an old endpoint and no current endpoint
        // is treated as offline
        if (port.getFullyConnectedOldEndPoint() != null &&
            port.getFullyConnectedEndPoint() == null) {
            // Overrides the online flag from PortTabData, so such a port reports offline even when
            // the port data says it is online.
            _online = false;
	}

    }

    public static String[] getColumnNames() {
        String[] s = new String[KEY_NAMES.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = PropertyNames.getPropertyLabel(KEY_NAMES[i]);
        }
        return s;
    }

    public boolean isOnline() {
        return _online;
    }

    // IEntity
    public Object getKey() {
        return _key;
    }

    // IListTableRow
    public Object getColumnValue(int columnIndex) {
        // Valid indexes are 0 to 14; any other index throws ArrayIndexOutOfBoundsException.
        return _columnValues[columnIndex];
    }


    //------------------------ Start IEditableListTableRow ------------------------
    public void setColumnValue(Object value, int columnIndex) {
        // Always writes the "PortLabel" property, whatever columnIndex is, which is consistent
        // only because column 0 is the one editable cell; a non-String value throws
        // ClassCastException here before anything changes.
        DeviceStateManager.getInstance().setDevicePortProperty(getKey(), "PortLabel", (String)value);
        // Updated only after the state manager call returns, so an exception there leaves the
        // displayed label unchanged.
        _columnValues[columnIndex] = (String)value;
    }

    public boolean isColumnEditable(int columnIndex) {
        return columnIndex == 0;
    }
    //-------------------------- End IEditableListTableRow --------------------------
    

    public String toString() {
        // The row shows as its port system name, which is column 1.
        return _columnValues[1].toString();
    }
    
    public boolean equals(Object obj) {
        return (obj instanceof PortRow) && _key.equals(((PortRow)obj)._key);
    }

    public int hashCode() {
        // A null key hashes to 0; equal keys give equal hashes, which matches equals.
        return (_key == null) ? 0 : _key.hashCode();
    }

}
