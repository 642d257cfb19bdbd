/*
 * Builds a Swing window that shows real-time per-port performance for one managed device, in one
 * of two layouts chosen from the device type: a switch layout with data and error legends, or a
 * LUN layout with a fixed response-time legend. The caller constructs the frame and then calls
 * initializeRealTimePerformanceView, which reads discovery info from the session, lays out an icon
 * panel, the legend panels and a scrolling PerformanceTable, wires the switch-mode controls, and
 * shows the window. The frame passes itself to the table and exposes package-private accessors for
 * the selections, the polling delay and the current scale maximums. Seven scale slots live in
 * parallel arrays indexed by the *_SCALE_INDEX constants, and setMaxValue raises a slot when a
 * reported value exceeds it. Releasing F1 on the frame opens the performance help page.
 */
package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ModelessWindowTracker;
import com.braderex.common.gui.ResizeGuard;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.gui.chart.LinearScale;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.IconManager;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.XulCommand;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Real-time performance view for the ports of a device.
 */
public class PerformanceFrame extends XulWindow implements Observer, KeyListener {

    /**
     * Holds SWITCH_PERFORMANCE or LUN_PERFORMANCE once initialization has read the device type; it
     * stays 0 when the type matches neither, and then no legend panel or listener is built.
     */
    private int _performanceMode;    // switch or LUN view?
    private ISession _session;

    /**
     * Cached by getPollingDelay: it is reset to the sentinel -1 at initialization, filled on first
     * use, and set to 0 when discovery info cannot be read.
     */
    private int _pollingDelay;    // Polling delay taken from the discovery timing info.

    // Switch View
    private JComboBox _dataComboBox;
    /**
     * The four switch-mode controls below are only created in SWITCH_PERFORMANCE mode, so the
     * accessors that read them must not be called in LUN mode, where these fields stay null.
     */
    private JCheckBox _transmitCheckBox;
    private JCheckBox _receiveCheckBox;
    private JComboBox _errorComboBox;

    // Common
    private JButton _helpButton;
    /**
     * Created in both modes, but only placed on screen in the switch-mode error legend; its action
     * runs the "openPersistedPerformanceGraph" XUL command.
     */
    private JButton _setThresholdsButton;

    /**
     * Selected vertex/device
     */
    private ArrayList _listOfVertices;
    /**
     * Uses the normal icon for a live vertex and the red icon for a stale one, as decided at
     * initialization.
     */
    private JLabel _deviceIcon;
    /**
     * Key into the managed device list, used to look up both the vertex and the "Label" property
     * shown under the icon.
     */
    private Object _deviceKey;
    /**
     * The selected device's vertex; buildListOfVertices puts it first in the list it returns.
     */
    private Vertex _vertex;

    /**
     * Main component of PerformanceFrame.
     */
    private PerformanceTable _performanceTable;

    /**
     * Enforces the minimum size of the window.
     */
    private ResizeGuard _resizeGuard = null;

    /**
     * Sentinel that tells getPollingDelay the delay still has to be fetched from the session.
     */
    private int POLLING_DELAY_NOT_COMPUTED_YET = -1;

    // performance modes
    static final int SWITCH_PERFORMANCE = 4621;
    /**
     * Mode values compared against _performanceMode; initialization assigns them from device types
     * 2715 and 2713.
     */
    static final int LUN_PERFORMANCE = 4622;

    // data combo box indices
    static final int NONE_INDEX = 0;
    static final int UTILIZATION_INDEX = 1;
    /**
     * Data combo positions match the entry order NONE, PERCENT_UTILIZATION, MB_PER_SECOND used to
     * fill the box.
     */
    static final int MB_PER_S_INDEX = 2;

    // error combo box indices (offset by 3 in the scale index list):
    static final int CRC_INDEX = 1;
    static final int LOSS_OF_SYNC_INDEX = 2;
    /**
     * Error combo positions match the entry order NONE, CRC, LOSS_OF_SYNC, LOSS_OF_SIGNAL; adding
     * COMBOX_INDEX_TO_SCALE_INDEX_ERROR_OFFSET maps them to scale slots, for example CRC 1 plus 3
     * gives CRC_SCALE_INDEX 4.
     */
    static final int LOSS_OF_SIGNAL_INDEX = 3;

    // Vertical scale renderers for the error and data columns.
    private VerticalScaleRenderer _errorScaleRenderer;
    /**
     * Both renderers arrive through setVerticalScaleRenderers and stay null until then; the combo
     * listeners and the error branch of _setVerticalScaleMaxValue dereference them.
     */
    private VerticalScaleRenderer _dataScaleRenderer;

    // Number of vertical scale types: Tx, Rx, Crc, Loss of sync, etc,
    // as in: 2 'bandwidth in percent', 2 'bandwidth in MB/s' + 3 error types
    static final int SCALE_COUNT = 7;
    /**
     * Slot order shared by _adjustableScaleFlagsForSwitchPerformance,
     * _defaultScaleMaximumForSwitchPerformance, _currentScaleMaximum and _maxValue; every array
     * must keep SCALE_COUNT entries in this order.
     */
    static final int TRANSMIT_UTILIZATION_SCALE_INDEX = 0;
    static final int RECEIVE_UTILIZATION_SCALE_INDEX = 1;
    static final int TRANSMIT_MB_PER_S_SCALE_INDEX = 2;
    static final int RECEIVE_MB_PER_S_SCALE_INDEX = 3;
    static final int CRC_SCALE_INDEX = 4;
    static final int LOSS_OF_SYNC_SCALE_INDEX = 5;
    static final int LOSS_OF_SIGNAL_SCALE_INDEX = 6;
    
    
    // which scales can be dynamically adjusted
    private boolean[] _adjustableScaleFlagsForSwitchPerformance =
    {false, false, true, true, true, true, true};

    // Default scale maximum for each scale index.
    private int[] _defaultScaleMaximumForSwitchPerformance = {100, 100, 10, 10, 5, 5, 5};

    // conversion factors for indexing
    static final int COMBOX_INDEX_TO_SCALE_INDEX_ERROR_OFFSET = 3;

    // The current maximum of the vertical scale for each scale index.
    private int[] _currentScaleMaximum = new int[SCALE_COUNT];

    /**
     * Last value reported per scale slot through setMaxValue; unlike _currentScaleMaximum it can
     * go down.
     */
    private int[] _maxValue = new int[SCALE_COUNT];


    /**
     * Reports a failure; currently does nothing.
     */
    public static void handleFailure(Component inParent) {
    }

    /**
     * Create the frame
     */
    public PerformanceFrame()
    {
        // Only builds the base window; the content is created when
        // initializeRealTimePerformanceView runs, so the frame shows nothing until then.
        super();
    }

    /**
     * Static fields initialize in textual order, so this must stay above the localized String
     * constants below, which call rm.getString while the class loads.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();


    //--------------------------
    // Localized resource keys
    //--------------------------
    private static final String _KEY_PREFIX = "performanceFrame.";
    private static final String _TEXT_POSTFIX = ".text";

    /**
     * The title resource takes the device name as its single message argument.
     */
    private static final String FRAME_TITLE_KEY = _KEY_PREFIX + "frameTitle" + _TEXT_POSTFIX;

    private static final String DATA_KEY = _KEY_PREFIX + "data" + _TEXT_POSTFIX;
    private static final String NONE_KEY = _KEY_PREFIX + "none" + _TEXT_POSTFIX;
    private static final String PERCENT_UTILIZATION_KEY = _KEY_PREFIX + "utilization"
            + _TEXT_POSTFIX;
    private static final String MB_PER_SECOND_KEY = _KEY_PREFIX + "transferRate" + _TEXT_POSTFIX;
    private static final String TRANSMIT_KEY = _KEY_PREFIX + "transmit" + _TEXT_POSTFIX;
    private static final String RECEIVE_KEY = _KEY_PREFIX + "receive" + _TEXT_POSTFIX;
    private static final String ERRORS_KEY = _KEY_PREFIX + "errors" + _TEXT_POSTFIX;
    private static final String CRC_KEY = _KEY_PREFIX + "crc" + _TEXT_POSTFIX;
    private static final String LOSS_OF_SYNC_KEY = _KEY_PREFIX + "lossOfSync" + _TEXT_POSTFIX;
    private static final String LOSS_OF_SIGNAL_KEY = _KEY_PREFIX + "lossOfSignal" + _TEXT_POSTFIX;
    private static final String HELP_KEY = _KEY_PREFIX + "help" + _TEXT_POSTFIX;
    private static final String SET_THRESHOLDS_KEY = _KEY_PREFIX + "setThresholds" + _TEXT_POSTFIX;

    /**
     * Resolved once when the class loads, so a change of resource locale afterwards is not
     * reflected in these labels.
     */
    private static final String DATA = rm.getString(DATA_KEY);

    // Data combo box
    private static final String NONE = rm.getString(NONE_KEY);
    private static final String PERCENT_UTILIZATION = rm.getString(PERCENT_UTILIZATION_KEY);
    private static final String MB_PER_SECOND = rm.getString(MB_PER_SECOND_KEY);

    private static final String TRANSMIT = rm.getString(TRANSMIT_KEY);
    private static final String RECEIVE = rm.getString(RECEIVE_KEY);

    private static final String ERRORS = rm.getString(ERRORS_KEY);
    private static final String CRC = rm.getString(CRC_KEY);
    private static final String LOSS_OF_SYNC = rm.getString(LOSS_OF_SYNC_KEY);
    private static final String LOSS_OF_SIGNAL = rm.getString(LOSS_OF_SIGNAL_KEY);

    private static final String HELP = rm.getString(HELP_KEY);

    private static final String SET_THRESHOLDS = rm.getString(SET_THRESHOLDS_KEY);

    /**
     * Builds and shows the real-time performance view.
     */
    public void initializeRealTimePerformanceView( Object inDeviceKey,
                                                   String inDeviceName,
                                                   int inPortIndex,
                                                   IPropertyCollection inPropertyCollection,
                                                   ISession inSession ) {


        // Stored before the discovery lookup so the fields are set even if that lookup fails and
        // the method returns early.
        _deviceKey = inDeviceKey;
        _session = inSession;
        // The title is set first, so even an aborted initialization leaves a titled, but unbuilt
        // and unshown, window.
        this.setTitle( rm.getString( FRAME_TITLE_KEY, new Object[] { inDeviceName } ) );

        // Failing to read discovery info aborts the whole build: no layout, no listeners, and the
        // window is never made visible or tracked.
        DiscoveryInfo discoveryInfo = null;
        try {
            discoveryInfo = SessionUtil.getDiscoveryInfo( _session );
        }
        catch ( SANavActionException exception ) {
            Debug.println( Debug.INFORMATIONAL, "SANavActionException in PerformanceFrame.getPollingDelay() " + exception.toString() );
            handleFailure( this );
            return;
        }

        // Passed to the PerformanceTable constructor so the table knows whether discovery is
        // currently running.
        boolean discoveryOn = discoveryInfo.isDiscoveryRunning();

        // Forces getPollingDelay, called near the end of this method, to fetch a fresh value
        // rather than reuse one from an earlier run.
        _pollingDelay = POLLING_DELAY_NOT_COMPUTED_YET;

        // Set the default value for the vertical scale
        for ( int scaleIndex = 0; scaleIndex < SCALE_COUNT; scaleIndex++ ) {
            // Every slot starts at its switch default: 100 for both utilization scales, 10 for
            // both MB/s scales and 5 for each error scale.
            _currentScaleMaximum[scaleIndex] = _defaultScaleMaximumForSwitchPerformance[scaleIndex];
        }

        // Set the device vertex.
        ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
        ManagedDevice managedDevice = managedDeviceList.getManagedDevice( _deviceKey );
        // Looked up from the device list by key; the device found here supplies both the vertex
        // and the device type.
        _vertex = managedDevice.getManagedDeviceVertex();

        // Set the performance mode from the device type
        int deviceType = managedDevice.getDeviceType();
        // Any other device type leaves _performanceMode unchanged, and therefore skips both legend
        // branches and all listener wiring below.
        if ( deviceType == 2715 ) {
            _performanceMode = SWITCH_PERFORMANCE;
        }
        else if ( deviceType == 2713 ) {
            _performanceMode = LUN_PERFORMANCE;
        }

        //Set icon in title bar
        this.setIconImage( BradeRexImageManager.getInstance().getImage( "branding/title_bar_16x16.gif" ) );

        // Registered as a component listener so it can act on resize events; the window is kept to
        // at least 480 by 300 pixels.
        _resizeGuard = new ResizeGuard();
        this.addComponentListener( _resizeGuard );
        _resizeGuard.setMinimumSize( new Dimension( 480, 300 ) );

        // Get the Contentpane and set the layout.
        Container theContentPane = this.getContentPane();
        GridBagLayout theContentPaneLayout = new GridBagLayout();
        // Grid layout: row 0 holds the icon panel and legend panels in columns 0 to 2, and row 1
        // holds the table, spanning four columns.
        theContentPane.setLayout( theContentPaneLayout );

        //--------------------------
        // Device (node) Panel
        //--------------------------
        _deviceKey = inDeviceKey;

        JPanel iconPanel = new JPanel();
        iconPanel.setMinimumSize( new Dimension( 80, 64 ) );
        iconPanel.setBorder( BorderFactory.createLoweredBevelBorder() );

        GridBagLayout iconPanelLayout = new GridBagLayout();
        iconPanel.setLayout( iconPanelLayout );

        _deviceIcon = null;
        // A stale vertex gets the red variant of its type's icon set, so the user can see at a
        // glance that the device data is out of date.
        if ( !_vertex.isStale() ) {
            _deviceIcon = new JLabel( IconManager.getIconSet( _vertex.getType() ).getIcon() );

        }
        else {
            _deviceIcon = new JLabel( IconManager.getIconSet( _vertex.getType() ).getRedIcon() );

        }
        // The device is looked up again by key to read its "Label" property, which may differ from
        // the inDeviceName used in the title.
        String deviceName = managedDeviceList.getManagedDevice( _deviceKey ).getPropertyCollection().getPropertyValue( "Label" );

        JLabel nodeName = new JLabel( deviceName );
        nodeName.setPreferredSize( new Dimension( 80, 20 ) );

        int theInnerDefaultInset = 2;
        GUIUtil.constrain( iconPanel, _deviceIcon, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
        GUIUtil.constrain( iconPanel, nodeName, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );

        //--------------------------
        // Set Thresholds Button
        //--------------------------
        _setThresholdsButton = new JButton( SET_THRESHOLDS );
        // Created in both modes, but added to a panel only in the switch branch.
        _setThresholdsButton.addActionListener(
          new XulCommand( "openPersistedPerformanceGraph" ));

        JPanel dataLegendPanel = null;
        JPanel errorLegendPanel = null;

        //--------------------------
        // Data and Errors Panel
        // > Only for Switch View.
        //-----------------------
        if ( _performanceMode == SWITCH_PERFORMANCE ) {
            //--------------------------
            // Data (Bandwidth) Panel
            //--------------------------
            dataLegendPanel = new JPanel();
            // The data and error legends exist only in switch mode; both depend on the combo box
            // index constants above.
            dataLegendPanel.setMinimumSize( new Dimension( 150, 90 ) );

            GridBagLayout theDataLegendLayout = new GridBagLayout();
            dataLegendPanel.setLayout( theDataLegendLayout );

            // content (combo - checkboxes)
            JLabel theDataLabel = new JLabel( DATA );

            _dataComboBox = new JComboBox( new String[] { NONE, PERCENT_UTILIZATION, MB_PER_SECOND } );
            // Utilization is preselected, so the data column starts visible and both check boxes
            // start enabled.
            _dataComboBox.setSelectedIndex( 1 );

            _transmitCheckBox = new JCheckBox( TRANSMIT );
            _transmitCheckBox.setSelected( true );
            JLabel theTransmitIcon = new JLabel( BradeRexImageManager.getInstance().getIcon( "widgets/TransmitOnBlack.gif" ) );

            _receiveCheckBox = new JCheckBox( RECEIVE );
            _receiveCheckBox.setSelected( true );
            JLabel theReceiveIcon = new JLabel( BradeRexImageManager.getInstance().getIcon( "widgets/ReceiveOnBlack.gif" ) );

            // Layout
            GUIUtil.constrain( dataLegendPanel, theDataLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset + 5, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, _dataComboBox, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, _transmitCheckBox, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            // Shares grid cell (1,1) with the transmit check box but anchors EAST, so the icon
            // sits to the right of the box in the same row; the receive pair at (1,2) works the
            // same way.
            GUIUtil.constrain( dataLegendPanel, theTransmitIcon, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, _receiveCheckBox, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, theReceiveIcon, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );

            //--------------------------
            // Error Panel
            //--------------------------
            errorLegendPanel = new JPanel();
            errorLegendPanel.setMinimumSize( new Dimension( 180, 80 ) );

            GridBagLayout theErrorLegendLayout = new GridBagLayout();
            errorLegendPanel.setLayout( theErrorLegendLayout );

            // content (combo - checkboxes)
            JLabel theErrorLabel = new JLabel( ERRORS );

            _errorComboBox = new JComboBox( new String[] { NONE, CRC, LOSS_OF_SYNC, LOSS_OF_SIGNAL } );
            // Starts on NONE, so the error column starts hidden until the user picks an error
            // type.
            _errorComboBox.setSelectedIndex( NONE_INDEX );

            JLabel theErrorIcon = new JLabel( BradeRexImageManager.getInstance().getIcon( "widgets/ErrorOnBlack.gif" ) );
            // Blank label in row 2 that adds vertical space between the error combo box and the
            // thresholds button in row 3.
            JLabel dummyLabel = new JLabel( "   " );

            // Layout
            GUIUtil.constrain( errorLegendPanel, theErrorLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset + 5, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( errorLegendPanel, _errorComboBox, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( errorLegendPanel, theErrorIcon, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, 2 * theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( errorLegendPanel, dummyLabel, 1, 2, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            // The thresholds button is only placed here, in the switch-mode error legend.
            GUIUtil.constrain( errorLegendPanel, _setThresholdsButton, 1, 3, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
        }
        // Only for LUN_PERFORMANCE
        else if ( _performanceMode == LUN_PERFORMANCE ) {
            //---------------------------
            // Data (Bandwidth) Panel
            //--------------------------
            // latency only --> NOT OPTIONAL
            dataLegendPanel = new JPanel();
            // LUN mode shows a single fixed latency legend with no choices, so no combo boxes,
            // check boxes or listeners are created in this branch.
            dataLegendPanel.setMinimumSize( new Dimension( 180, 70 ) );

            // Layout
            GridBagLayout theDataLegendLayout = new GridBagLayout();
            dataLegendPanel.setLayout( theDataLegendLayout );

            // content (latency label)
            JLabel theDataLabel = new JLabel( DATA );

            // This is not a combo box but a read-only text area.
            JTextArea textArea = new JTextArea( " Response (msec) " );
            // Non-editable and with no highlighter, so the area can't be changed or selected and
            // reads as a plain label.
            textArea.setEditable( false );
            textArea.setHighlighter( null );
            textArea.setBackground( new Color( 204, 204, 204 ) );
            textArea.setBorder( BorderFactory.createEtchedBorder(
                    this.getBackground().brighter(),
                    this.getBackground().darker() ) );

            JLabel latencyIcon = new JLabel( BradeRexImageManager.getInstance().getIcon( "widgets/latencyOnBlack.gif" ) );

            // Layout
            GUIUtil.constrain( dataLegendPanel, theDataLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset + 5, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, textArea, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTH, 0, 0, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
            GUIUtil.constrain( dataLegendPanel, latencyIcon, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0, theInnerDefaultInset, 2 * theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset );
        }

        //----------------------
        // Performance Table
        //----------------------
        _performanceTable = new PerformanceTable( inDeviceKey, inPortIndex, this,
                                                  inPropertyCollection, discoveryOn );

        // Set the size of the table (this will be overridden by layout manager, if it controls it).
        _performanceTable.setSize( 450, 100 );

        // Always true here, whichever of the two modes was chosen above.
        _performanceTable.setSwitchState( true );

        // The viewport background is white so any space below the last table row shows as white.
        JScrollPane thePerformanceTableScrollPane = new JScrollPane( _performanceTable );
        thePerformanceTableScrollPane.getViewport().setBackground( Color.white );

        // Outer insets of 10 pixels; inner panels use 2-pixel insets (theInnerDefaultInset).
        int theDefaultInset = 10;
        //---------------------
        // Layout the frame
        //---------------------
        GUIUtil.constrain(
          theContentPane,
          iconPanel,
          0,
          0,
          1,
          1,
          GridBagConstraints.NONE,
          GridBagConstraints.NORTHWEST,
          0,
          0,
          theDefaultInset,
          theDefaultInset,
          0,
          theDefaultInset );

        // In LUN mode this places the latency legend; if neither mode was set, dataLegendPanel is
        // still null here.
        GUIUtil.constrain(
          theContentPane,
          dataLegendPanel,
          1,
          0,
          1,
          1,
          GridBagConstraints.NONE,
          GridBagConstraints.NORTHWEST,
          0,
          0,
          theDefaultInset,
          theDefaultInset,
          0,
          theDefaultInset );

        // Only switch mode has an error legend, so column 2 stays empty in LUN mode.
        if ( _performanceMode == SWITCH_PERFORMANCE ) {
            GUIUtil.constrain(
              theContentPane,
              errorLegendPanel,
              2,
              0,
              1,
              1,
              GridBagConstraints.NONE,
              GridBagConstraints.NORTHWEST,
              0,
              0,
              theDefaultInset,
              theDefaultInset,
              0,
              theDefaultInset );
        }

        // The only component with weights 1.0 and BOTH fill, so it absorbs all extra space when
        // the window grows while the legend panels keep their sizes.
        GUIUtil.constrain(
          theContentPane,
          thePerformanceTableScrollPane,
          0,
          1,
          4,
          1,
          GridBagConstraints.BOTH,
          GridBagConstraints.CENTER,
          1.0,
          1.0,
          theDefaultInset,
          theDefaultInset,
          theDefaultInset,
          theDefaultInset );

        if ( _performanceMode == SWITCH_PERFORMANCE ) {
            // Listeners are only wired in switch mode because the controls they use exist only
            // there.
            _dataComboBox.addActionListener(
              new ActionListener() {
                  /**
                   * Invoked when the user selects something out of the dataComboBox;
                   * 'None' hides the data column, any other entry shows it with the
                   * matching scale maximum.
                   */
                  public void actionPerformed( ActionEvent e ) {
                      // Selecting NONE hides the data column and disables both check boxes, though
                      // their selected state is kept for when a data type is chosen again.
                      if ( _dataComboBox.getSelectedIndex() == 0 ) {
                          _receiveCheckBox.setEnabled( false );
                          _transmitCheckBox.setEnabled( false );
                          _performanceTable.showDataColumn( false );
                      }
                      else {
                          // The data combo index is used directly as a scale slot: 1 reads slot 1
                          // (RECEIVE_UTILIZATION_SCALE_INDEX) and 2 reads slot 2
                          // (TRANSMIT_MB_PER_S_SCALE_INDEX).
                          int scaleIndex = _dataComboBox.getSelectedIndex();

                          // Requires setVerticalScaleRenderers to have been called before the user
                          // changes the data selection.
                          _dataScaleRenderer.setMaxScaleValue( _currentScaleMaximum[scaleIndex] );

                          _performanceTable.showDataColumn( true );
                          _receiveCheckBox.setEnabled( true );
                          _transmitCheckBox.setEnabled( true );
                      }
                      // Repainting the whole frame redraws the table with the new column and
                      // scale.
                      PerformanceFrame.this.repaint();
                  }
              }
            );

            _errorComboBox.addActionListener(
              new ActionListener() {
                  public void actionPerformed( ActionEvent e ) {

                      // NONE hides the error column; any other choice shows it rescaled to that
                      // error type's current maximum.
                      if ( _errorComboBox.getSelectedIndex() == NONE_INDEX ) {
                          _performanceTable.showErrorColumn( false );
                      }
                      else {
                          // Example: LOSS_OF_SIGNAL at combo index 3 plus offset 3 gives slot 6,
                          // LOSS_OF_SIGNAL_SCALE_INDEX.
                          int scaleIndex = _errorComboBox.getSelectedIndex()
                            + COMBOX_INDEX_TO_SCALE_INDEX_ERROR_OFFSET;

                          // Uses the error renderer, so setVerticalScaleRenderers must have run
                          // before the user changes the error selection.
                          _errorScaleRenderer.setMaxScaleValue( _currentScaleMaximum[scaleIndex] );
                          _performanceTable.showErrorColumn( true );
                      }
                      PerformanceFrame.this.repaint();
                  }
              }
            );

            _transmitCheckBox.addActionListener(
              new ActionListener() {
                  /**
                   * Invoked when the user clicks "Transmit"; only repaints the frame.
                   */
                  public void actionPerformed( ActionEvent e ) {
                      // The check box state is read when painting through isTransmitSelected, so a
                      // repaint is all a click needs.
                      PerformanceFrame.this.repaint();
                  }
              }
            );

            _receiveCheckBox.addActionListener(
              new ActionListener() {
                  public void actionPerformed( ActionEvent e ) {
                      // Same as the transmit box: painting reads isReceiveSelected.
                      PerformanceFrame.this.repaint();
                  }
              }
            );
        }

        // Compute the polling delay
        getPollingDelay();

        //-------------------------
        // Add the key listeners
        //------------------------
        this.addKeyListener( this );

        //--------------------------------
        // Show the dialog without a parent
        //--------------------------------
        this.setVisible( true );
        // Comes after all layout and wiring, so the window appears fully built.
        this.show();

        // Registers the frame with the stateless modeless-window tracker once it is shown.
        ModelessWindowTracker.getStatelessWindowTracker().trackWindow( this );
    }

    /**
     * Returns SWITCH_PERFORMANCE, LUN_PERFORMANCE, or 0 if the device type matched neither.
     */
    final int getPerformanceMode() {
        return _performanceMode;
    }

    /**
     * Exposes the thresholds button even in LUN mode, where it was created but never placed on
     * screen.
     */
    final JButton getThresholdsButton() {
        return _setThresholdsButton;
    }

    /**
     * Integer division drops the remainder, for example 2500 becomes 2; both MB/s slots are then
     * rounded through LinearScale.
     */
    void adjustMaxBandwidth( int inMaximumBandwidth ) {
        // Scale the maximum bandwidth down by 1000 for the MB/s scales.
        _setVerticalScaleMaxValue( inMaximumBandwidth / 1000, TRANSMIT_MB_PER_S_SCALE_INDEX );
        _setVerticalScaleMaxValue( inMaximumBandwidth / 1000, RECEIVE_MB_PER_S_SCALE_INDEX );
    }

    void setVerticalScaleRenderers(VerticalScaleRenderer inErrorScaleRenderer,
                                   VerticalScaleRenderer inDataScaleRenderer){
        // Until this runs, combo changes and error-scale updates would dereference null renderers.
        _errorScaleRenderer = inErrorScaleRenderer;
        _dataScaleRenderer = inDataScaleRenderer;
    }

    /**
     * Change the max for the vertical scale: utilization scales stay at 100,
     * MB/s scales use a reasonable round value, error scales use the value
     * chosen by the error scale renderer.
     */
    private void _setVerticalScaleMaxValue( int inMaxScaleValue, int inScaleIndex ) {
        // The input is ignored for utilization slots, which are fixed at 100, for percent.
        switch ( inScaleIndex ) {
            case TRANSMIT_UTILIZATION_SCALE_INDEX:
            case RECEIVE_UTILIZATION_SCALE_INDEX:
                _currentScaleMaximum[inScaleIndex] = 100;
                break;
            case TRANSMIT_MB_PER_S_SCALE_INDEX:
            case RECEIVE_MB_PER_S_SCALE_INDEX:
                // For MB/s the stored maximum is whatever LinearScale returns for the input, not
                // the raw input.
                _currentScaleMaximum[inScaleIndex] = LinearScale.getReasonableScaleForCurrentMaxValue( inMaxScaleValue );
                break;
            case CRC_SCALE_INDEX:
            case LOSS_OF_SYNC_SCALE_INDEX:
            case LOSS_OF_SIGNAL_SCALE_INDEX:
                // The error renderer picks the scale maximum and returns it.
                _currentScaleMaximum[inScaleIndex] = _errorScaleRenderer.setMaxScaleValue( inMaxScaleValue );
                break;
            default:
                // An index outside 0 to 6 changes nothing and only logs a critical stack trace.
                Debug.printStackTrace( Debug.CRITICAL, "missing case in switch statement in PerformanceFrame._setVerticalScaleRendererMaxScaleValue(), for value: " + inScaleIndex );
        }
    }

    /**
     * Stores the max value and enlarges the scale when the value exceeds it.
     */
    void setMaxValue( int inScaleIndex, int inMaxValue ) {
        // The raw value is always stored, even when it is below the current scale.
        _maxValue[inScaleIndex] = inMaxValue;

        // Scales only grow here: with CRC at its default 5, a value of 7 rescales the slot and
        // repaints, while 3 leaves it at 5.
        if ( _maxValue[inScaleIndex] > _currentScaleMaximum[inScaleIndex] ) {
            _setVerticalScaleMaxValue( _maxValue[inScaleIndex], inScaleIndex );
            repaint();
        }
    }

    /**
     * No bounds check; callers must pass a slot from 0 to SCALE_COUNT minus 1.
     */
    int getCurrentScaleMaximum( int inScaleIndex ) {
        return _currentScaleMaximum[inScaleIndex];
    }

    //***** Methods specific to Device Performance View.

    int getPollingDelay() {
        // After the first successful fetch the cached value is returned without contacting the
        // session again.
        if ( _pollingDelay != POLLING_DELAY_NOT_COMPUTED_YET ) {
            return _pollingDelay;
        }

        try {
            DiscoveryInfo discoveryInfo = SessionUtil.getDiscoveryInfo( _session );
            // The delay comes from the discovery timing info of the current session.
            _pollingDelay = discoveryInfo.getDiscoveryTimingInfo().getPollingDelay();
            return _pollingDelay;
        }
        catch ( SANavActionException exception ) {
            Debug.println( Debug.INFORMATIONAL, "SANavActionException in PerformanceFrame.getPollingDelay() " + exception.toString() );
            handleFailure( this );
            // Caching 0 on failure means later calls return 0 at once and never retry the session.
            _pollingDelay = 0;
            return _pollingDelay;
        }
    }

    /**
     * Forwards request to the managed performance table.
     */
    public int getSelectedPortIndex() {
        // Delegates to the table, which must already exist, so this is only valid after
        // initialization has built the table.
        return _performanceTable.getSelectedPortIndex();
    }


    //---------------------------------------------------
    // Getters for the data and error combo box indices
    //---------------------------------------------------
    int getDataComboIndex() {
        // Reads the data combo box, which exists only in switch mode.
        return _dataComboBox.getSelectedIndex();
    }


    int getErrorComboIndex() {
        return _errorComboBox.getSelectedIndex();
    }

    //--------------------------------------------------
    // Methods to determine the combo box selections
    //--------------------------------------------------

    boolean isNoneSelectedOnDataComboBox() {
        // Index 0 is NONE, matching the entry order used to build the data combo box.
        if ( this._dataComboBox.getSelectedIndex() == 0 ) {
            return true;
        }
        return false;
    }

    boolean isUtilizationSelected() {
        // Index 1 is the percent-utilization entry.
        if ( this._dataComboBox.getSelectedIndex() == 1 ) {
            return true;
        }
        return false;
    }

    boolean isMBPerSecondSelected() {
        // Index 2 is the MB/s entry.
        if ( this._dataComboBox.getSelectedIndex() == 2 ) {
            return true;
        }
        return false;
    }

    boolean isCRCSelected() {
        // The error checks compare against the same positions as CRC_INDEX, LOSS_OF_SYNC_INDEX and
        // LOSS_OF_SIGNAL_INDEX.
        if ( this._errorComboBox.getSelectedIndex() == 1 ) {
            return true;
        }
        return false;
    }

    public boolean isLossOfSyncSelected() {
        if ( this._errorComboBox.getSelectedIndex() == 2 ) {
            return true;
        }
        return false;
    }

    public boolean isLossOfSignalSelected() {
        if ( this._errorComboBox.getSelectedIndex() == 3 ) {
            return true;
        }
        return false;
    }

    public boolean isTransmitSelected() {
        // Reports the selected state even while the box is disabled because the data combo shows
        // NONE.
        return this._transmitCheckBox.isSelected();
    }

    public boolean isReceiveSelected() {
        return this._receiveCheckBox.isSelected();
    }

    /**
     * Build a list of vertices
     */
    private ArrayList buildListOfVertices() {
        // Initial capacity of 10.
        ArrayList listOfVertices = new ArrayList( 10 );
        // We always add our initial selected vertex as the first object in the list.
        listOfVertices.add( _vertex );

        // The other vertices are appended after the selected vertex, so index 0 of the result is
        // always _vertex.
        Collection otherVertices = _vertex.getOtherVertices();
        listOfVertices.addAll( otherVertices );

        return listOfVertices;
    }

    /**
     * Observer callback with an empty body, so notifications change nothing in this frame.
     */
    public void update( Observable inObservable, Object inObject ) {
    }

    public void keyPressed( KeyEvent event ) {
    }

    /**
     * Only process F1 keyRelease
     * @param inEvent The event.
     */
    public void keyReleased( KeyEvent inEvent ) {
        // Only the release of F1 does anything; every other key and every press or typed event is
        // ignored.
        if ( inEvent.getKeyCode() != KeyEvent.VK_F1 ) {
            return;
        }

        // Bring up Help
        BradeRexHelp braderexHelp = BradeRexHelp.getInstance();
        // Help is shown only when a help instance exists, and the frame is passed along with the
        // page id.
        if ( braderexHelp != null ) {
            braderexHelp.showPage( BradeRexHelp.PERFORMANCE_HELP_ID, this );
        }
    }

    public void keyTyped( KeyEvent event ) {
    }
}
