/*
 * Supplies the cell values for one row of the real-time performance table, which is one of three
 * kinds: a switch connector row built from an edge, a LUN row built from an SCSI interface, or a
 * time-scale row built with no arguments. The constructor chosen sets which of _isScale,
 * _switchKey and _hbaKey marks the row, and getColumnValue checks them in that order for each
 * column. A scale row yields -1 in the numeric columns, which PortIndexRenderer and
 * RealTimeGraphRenderer read as the time-scale row.
 */
package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.ISCSIInterface;
import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.sanutil.LunPortData;
import com.braderex.common.util.IResourceManager;

/**
 * CLASS : PerformanceTableRow DESCRIPTION: This class provides the values of
 * each individual cell within a table row.
 */
public class PerformanceTableRow implements IListTableRow {

    /**
     * Set only by the edge constructor; when non-null, the port index is read from _edge at this
     * key.
     */
    private Object _switchKey;
    private Object _theOtherDeviceKey;
    /**
     * True only for rows made by the no-argument constructor; every case checks it before either
     * key.
     */
    private boolean _isScale;
    private Edge _edge;
    /**
     * Set only by the interface constructor; when non-null, values come from a LunPortData built
     * over _scsiInterface.
     */
    private Object _hbaKey;
    private ISCSIInterface _scsiInterface;
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String _KEY_PREFIX = "performanceTableRow.";
    private static final String _TEXT_POSTFIX = ".text";
    private static final String PORT_INDEX_KEY = _KEY_PREFIX + "port"
            + _TEXT_POSTFIX;
    private static final String NONE_KEY = _KEY_PREFIX + "none"
            + _TEXT_POSTFIX;
    private static final String CRC_KEY = _KEY_PREFIX + "crc"
            + _TEXT_POSTFIX;
    private static final String LOSS_OF_SYNC_KEY = _KEY_PREFIX + "lossOfSync"
            + _TEXT_POSTFIX;
    private static final String LOSS_OF_SIGNAL_KEY = _KEY_PREFIX
            + "lossOfSignal" + _TEXT_POSTFIX;
    private static final String GRAPH_KEY = _KEY_PREFIX + "graph"
            + _TEXT_POSTFIX;
    private static final String PERCENT_UTILIZATION_KEY = _KEY_PREFIX
            + "utilization" + _TEXT_POSTFIX;
    private static final String MB_PER_SECOND_KEY = _KEY_PREFIX
            + "transferRate" + _TEXT_POSTFIX;
    private static final String DESTINATION_KEY = _KEY_PREFIX + "destination"
            + _TEXT_POSTFIX;
    private static final String LUN_NUMBER_KEY = _KEY_PREFIX + "lun"
            + _TEXT_POSTFIX;
    private static final String RESPONSE_KEY = _KEY_PREFIX + "response"
            + _TEXT_POSTFIX;

    /**
     * Labels are looked up once, at class load, under keys such as "performanceTableRow.crc.text".
     */
    private static final String PORT_INDEX = rm.getString(PORT_INDEX_KEY);
    private static final String NONE = rm.getString(NONE_KEY);
    private static final String CRC = rm.getString(CRC_KEY);
    private static final String LOSS_OF_SYNC = rm.getString(LOSS_OF_SYNC_KEY);
    private static final String LOSS_OF_SIGNAL = rm
            .getString(LOSS_OF_SIGNAL_KEY);
    private static final String GRAPH = rm.getString(GRAPH_KEY);
    private static final String PERCENT_UTILIZATION = rm
            .getString(PERCENT_UTILIZATION_KEY);
    private static final String MB_PER_SECOND = rm
            .getString(MB_PER_SECOND_KEY);
    private static final String DESTINATION = rm.getString(DESTINATION_KEY);
    private static final String LUN_NUMBER = rm.getString(LUN_NUMBER_KEY);
    private static final String RESPONSE = rm.getString(RESPONSE_KEY);

    /**
     * Column numbers passed to getColumnValue, matching positions in ALL_COLUMN_NAMES; only 0
     * through 4 have cases there, so 5 to 9 yield null.
     */
    static final int PORT_INDEX_INDEX = 0;
    static final int CRC_INDEX = 1;
    static final int LOSS_OF_SYNC_INDEX = 2;
    static final int LOSS_OF_SIGNAL_INDEX = 3;
    static final int GRAPH_INDEX = 4;
    static final int PERCENT_UTILIZATION_INDEX = 5;
    static final int MB_PER_SECOND_INDEX = 6;
    static final int DESTINATION_INDEX = 7;
    static final int LUN_NUMBER_INDEX = 8;
    static final int RESPONSE_INDEX = 9;
    static final String[] ALL_COLUMN_NAMES = {PORT_INDEX, CRC, LOSS_OF_SYNC,
        LOSS_OF_SIGNAL, GRAPH, PERCENT_UTILIZATION, MB_PER_SECOND,
        DESTINATION, LUN_NUMBER, RESPONSE
    };
    /**
     * A five-label subset whose positions differ from the index constants past the first: GRAPH
     * sits at position 2 here while GRAPH_INDEX is 4.
     */
    static final String[] COLUMN_NAMES = {PORT_INDEX, CRC, GRAPH,
        PERCENT_UTILIZATION, DESTINATION
    };

    /**
     * Constructor for a connector row. Takes the edge, inEdge, as an argument.
     *
     * @param inKey - a valid device key
     * @param inEdge - a valid edge
     */
    public PerformanceTableRow(Object inKey, Edge inEdge) {
        _isScale = false;
        _switchKey = inKey;
        _hbaKey = null;
        _edge = inEdge;
        // Asks the edge for the vertex at the end opposite the switch; its key becomes the GRAPH
        // column value.
        _theOtherDeviceKey = inEdge.getOtherVertex(_switchKey).getKey();
    }

    /**
     * Constructor for a connector row. Takes the interface, scsiInterface, as an
     * argument.
     *
     * @param inKey - a valid device key
     * @param scsiInterface
     */
    public PerformanceTableRow(Object inKey, ISCSIInterface scsiInterface) {
        _isScale = false;
        // _edge and _theOtherDeviceKey stay null here; the switch branches that read them are
        // never reached because _switchKey is null.
        _switchKey = null;
        _hbaKey = inKey;
        _scsiInterface = scsiInterface;
    }

    /**
     * Constructor for time scale. Takes an empty argument list.
     */
    public PerformanceTableRow() {
        // Both keys stay null, so only the _isScale branches ever run for this row.
        _isScale = true;
    }

    /**
     * Returns an object that represents the value of the cell at column inCol.
     * The value that is returned depends on the column and the kind of row.
     *
     * @param inCol - the column for which the value should be returned
     * @return the value of the cell at column inCol
     */
    public Object getColumnValue(int inCol) {

        // Built on every call for LUN rows, even for columns that do not read it.
        LunPortData lunData = null;
        if (_hbaKey != null) {
            lunData = new LunPortData(_scsiInterface);
        }

        // The cases have no break; when no branch matches, as for a row with neither key set,
        // control falls into the next case and finally reaches the null return.
        switch (inCol) {
            case PORT_INDEX_INDEX:
                if (_isScale) {
                    // -1 marks the scale row: PortIndexRenderer then paints no number and
                    // RealTimeGraphRenderer draws the time axis instead of data.
                    return new Integer(-1);
                } else if (_switchKey != null) {
                    return new Integer(_edge.getPortIndex(_switchKey));
                } else if (_hbaKey != null) {
                    return new Integer(lunData.getOsIdLun());
                }
            case CRC_INDEX:
                if (_isScale) {
                    return new Integer(-1);
                } else if (_switchKey != null) {
                    return new Integer(_edge.getPortIndex(_switchKey));
                } else if (_hbaKey != null) {
                    // LUN rows show nothing in the CRC column.
                    return null;
                }
            case LOSS_OF_SYNC_INDEX:
                if (_isScale) {
                    return new Integer(-1);
                } else if (_switchKey != null) {
                    return new Integer(_edge.getPortIndex(_switchKey));
                } else if (_hbaKey != null) {
                    return new Integer(lunData.getOsIdLun());
                }
            case LOSS_OF_SIGNAL_INDEX:
                if (_isScale) {
                    return new Integer(-1);
                } else if (_switchKey != null) {
                    return new Integer(_edge.getPortIndex(_switchKey));
                } else if (_hbaKey != null) {
                    return new Integer(lunData.getOsIdLun());
                }
            case GRAPH_INDEX:
                if (_isScale) {
                    return null;
                } else if (_switchKey != null) {
                    // The graph column of a connector row carries the key of the device at the
                    // other end of the edge.
                    return _theOtherDeviceKey;
                } else if (_hbaKey != null) {
                    return null;
                }
        }

        // Reached for columns 5 to 9, unknown columns, and rows where no branch matched.
        return null;
    }

}
