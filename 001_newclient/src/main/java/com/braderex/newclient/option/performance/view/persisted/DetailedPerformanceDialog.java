/*
 * Shows one port's persisted performance history and lets the user view and edit four thresholds
 * (high fatal, high warning, low warning, low fatal), an averaging time and an apply-to-all-ports
 * flag. initializePersistedPerformanceView builds the panels, wires the listeners and then calls
 * ddxDataToControls, which fetches a threshold object from the server into [port][measure type]
 * arrays; ddxControlsToData copies those arrays back and sends them. Each threshold exists in
 * three units: server units in the arrays, pixel heights shared with the graph renderer through
 * package-level getters and setters, and user units shown in read-only text fields. The measure
 * combo box selection picks both the array column and the linear or base-10 log conversion that
 * every helper applies, so conversions must run after the selection changes. fromProperties and
 * toProperties save and restore the view options.
 */
package com.braderex.newclient.option.performance.view.persisted;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ResizeGuard;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.gui.Spacer;
import com.braderex.common.gui.ThinBorder;
import com.braderex.common.gui.chart.LinearScale;
import com.braderex.common.performance.IPerformanceThresholds;
import com.braderex.common.performance.PerformanceThresholds;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.option.performance.view.realtime.PerformanceFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This window shows detailed information for a particular interval for persisted properties.
 *
 */
public class DetailedPerformanceDialog extends XulDialog {
	
	// Help file
	private static final String HELP_ID = BradeRexHelp.PERFORMANCE_HELP_ID ;
	
	// Node and port being displayed.
	private Object _nodeKey;
	/**
	 * Row index into every threshold array; the same port index also appears in the dialog title.
	 */
	private int _portIndex; 
	/**
	 * Passed unchanged to both the fetch and the store calls on the persisted performance
	 * interface.
	 */
	private long _clientToken;
	/**
	 * A role value of 1 keeps all threshold controls disabled and skips the threshold fetch;
	 * fromProperties restores the average box only for role 2.
	 */
	private int _userRole;
	/**
	 * Used by ddxDataToControls to read the threshold object and by ddxControlsToData to write it
	 * back.
	 */
	private IPerformance _persistedPerformanceAPI;
	/**
	 * When false, the threshold fetch is skipped and the threshold controls stay disabled, just as
	 * for role 1.
	 */
	private boolean _discoveryOn;
	
    // Measure ComboBox.
	JComboBox _measureComboBox;
	
	// Time Range ComboBox.
	private JComboBox _timeRangeComboBox ;
	
	// Display checkbox for histogram.
	private JCheckBox _histogramCheckBox ;
	
	// Start Time for timeline.
	private long _timeZero;
	
	// Port Graph Renderer
    private HistogramIndividualGraphRenderer _portGraphRenderer; 

	// Horizontal Scale Renderer.
    private PortScaleRenderer _horizontalScaleRenderer;

	// Vertical Scale Renderer.
    private PortScaleRenderer _verticalScaleRenderer;	
    
    // Trend Latent State.
    private boolean _trendCheckBoxLatentState;
     
	// Trend display checkbox.
    private JCheckBox _trendCheckBox;
	
	// Trend Crossing TextField.
    private JTextField _crossingsTextField;
    
	// Threshold Average Time
	private JSlider _averageSlider;

	// Threshold Average Checkbox
	private JCheckBox _averageCheckBox;
	
	// Threshold Average TextField
	private JTextField _averageTextField;

	// Threshold event panel.
	private JCheckBox _highFatalCheckBox;
	private JCheckBox _highWarningCheckBox;
	private JCheckBox _lowWarningCheckBox;
	private JCheckBox _lowFatalCheckBox;
	
	// TextFields containing threshold values.
	private JTextField _highFatalTextField;
	/**
	 * Read-only fields: their text is always derived from the pixel values through the conversion
	 * helpers and is never parsed back.
	 */
	private JTextField _highWarningTextField;
	private JTextField _lowWarningTextField;
	private JTextField _lowFatalTextField;
		
	// Apply to all ports Checkbox
	private JCheckBox _applyToAllPortsCheckBox;
	
	/**
	 * Registered as a component listener with a minimum size of 780x580, which is larger than the
	 * client panel's 760x520 minimum.
	 */
	private ResizeGuard _resizeGuard = null;
    /**
     * Linear scale factor, recomputed whenever the measure or the window size changes. Example: a
     * 100000 KB/s port on a 200-pixel graph gives 500 server units per pixel.
     */
    private float _verticalServerUnitsPerPixel; // Could be KB/second or unit for log scale.
    /**
     * Top of the vertical scale in server units; high thresholds are parked here when their check
     * box is cleared.
     */
    private float _maxVerticalValueInServerUnits;
    /**
     * Never reassigned, so low thresholds cleared by the user are parked at 0 server units.
     */
    private float _minVerticalValueInServerUnits = 0;
    /**
     * Height in pixels of the largest value the port can reach. For MB/s it can sit below the top
     * of the graph when the scale maximum exceeds the bandwidth.
     */
    private int _maxPossibleValueInPixels;
	/**
	 * Pixel heights are the working copy of each threshold; the text fields and the stored server
	 * values are both derived from them.
	 */
	private int _highFatalThresholdInPixels;
	private int _highWarningThresholdInPixels;
    private int _lowWarningThresholdInPixels;
    private int _lowFatalThresholdInPixels;
	/**
	 * Stays null until a fetch succeeds. Every path that touches the threshold arrays checks this
	 * first, because the arrays are assigned only from this object.
	 */
	private IPerformanceThresholds _performanceThresholds;
	
	// Threshold values in server units.
	private int[][] _highFatalThresholdInServerUnit;
	/**
	 * Each threshold array is indexed [port][mapped measure type] and refers to arrays from the
	 * fetched object, so edits here are what ddxControlsToData sends.
	 */
	private int[][] _highWarningThresholdInServerUnit;
	private int[][] _lowWarningThresholdInServerUnit;
	private int[][] _lowFatalThresholdInServerUnit;
	
	// Threshold states.
	private boolean[][] _highFatalThresholdEnabled;
	/**
	 * Same indexing as the threshold arrays; the check box listeners write the current port and
	 * measure entry.
	 */
	private boolean[][] _highWarningThresholdEnabled;
	private boolean[][] _lowWarningThresholdEnabled;
	private boolean[][] _lowFatalThresholdEnabled;
	
	// Average time information for high and low thresholds.
	private int[][] _runningAverageInSeconds;
	
	// Apply to all ports information.
	private boolean[] _applyToAllPorts;
 
    // Spacers
    private static final int _SPACER_WIDTH = 20;
    /**
     * Used only for the spacer placed in the graph row of the client panel.
     */
    private static final int _SPACER_HEIGHT = 10;

    // Measure combo box indices.
    static final int UTILIZATION_TRANSMIT_INDEX=0;
    /**
     * These values must match the order of the items given to the measure combo box, because
     * listeners switch on getSelectedIndex().
     */
    static final int UTILIZATION_RECEIVE_INDEX=1;
    static final int MB_PER_SECOND_TRANSMIT_INDEX=2;
    static final int MB_PER_SECOND_RECEIVE_INDEX=3;
    static final int CRC_INDEX=4;
    static final int LOSS_OF_SYNC_INDEX=5;
    static final int LOSS_OF_SIGNAL_INDEX=6;
    
	/* Slider values: 0 - 100, aka 0 minutes to 1 hour average. */
 	private static final int _AVERAGE_SLIDER_MINIMUM = 0;
 	/**
 	 * Slider units are hundredths of an hour, so 100 is one hour and 25 is fifteen minutes.
 	 */
 	private static final int _AVERAGE_SLIDER_MAXIMUM = 100;

	// First slider value;
	private static final int _DEFAULT_FIRST_SLIDER_VALUE = 0;
 	
 	/**
 	 * Resource manager instance used to resolve every localized string below, including the
 	 * message formats that take arguments.
 	 */
 	private static IResourceManager rm = CommonResourceManager.getInstance();

    // Private 'localized' String constants.
	
    private static final String _KEY_PREFIX = "detailedPerformanceDialog.";
    /**
     * Keys are built as prefix + name + postfix, for example
     * "detailedPerformanceDialog.measure.text".
     */
    private static final String _TEXT_POSTFIX = ".text";
    
    /**
     * Used with a one-element argument array holding "<port index> - <name>".
     */
    private static final String DIALOG_TITLE_KEY = _KEY_PREFIX + "dialogTitle" + _TEXT_POSTFIX;

    private static final String MEASURE_KEY = _KEY_PREFIX + "measure" + _TEXT_POSTFIX;
	private static final String UTILIZATION_TRANSMIT_KEY = _KEY_PREFIX + "utilizationTransmit" + _TEXT_POSTFIX;
	private static final String UTILIZATION_RECEIVE_KEY = _KEY_PREFIX + "utilizationReceive" + _TEXT_POSTFIX;
    private static final String MB_TRANSMIT_KEY = _KEY_PREFIX + "mbTransmit" + _TEXT_POSTFIX;
    private static final String MB_RECEIVE_KEY = _KEY_PREFIX + "mbReceive" + _TEXT_POSTFIX;
    private static final String CRC_PER_SECOND_KEY = _KEY_PREFIX + "crcPerSecond" + _TEXT_POSTFIX;
    private static final String LOSS_OF_SYNC_KEY = _KEY_PREFIX + "lossOfSync" + _TEXT_POSTFIX;
    private static final String LOSS_OF_SIGNAL_KEY = _KEY_PREFIX + "lossOfSignal" + _TEXT_POSTFIX;

	private static final String TIME_RANGE_KEY = _KEY_PREFIX + "timeRange" + _TEXT_POSTFIX;
	private static final String ONE_HOUR_KEY = _KEY_PREFIX + "oneHour" + _TEXT_POSTFIX;
	private static final String ONE_DAY_KEY = _KEY_PREFIX + "oneDay" + _TEXT_POSTFIX;
	private static final String ONE_WEEK_KEY = _KEY_PREFIX + "oneWeek" + _TEXT_POSTFIX;
	private static final String ONE_MONTH_KEY = _KEY_PREFIX + "oneMonth" + _TEXT_POSTFIX;
	private static final String ONE_YEAR_KEY = _KEY_PREFIX + "oneYear" + _TEXT_POSTFIX;
	private static final String MAXIMUM_KEY = _KEY_PREFIX + "maximum" + _TEXT_POSTFIX;

	private static final String HISTOGRAM_KEY = _KEY_PREFIX + "histogram" + _TEXT_POSTFIX;
    private static final String DISPLAY_KEY = _KEY_PREFIX + "display" + _TEXT_POSTFIX;
    
    private static final String NONE_KEY = _KEY_PREFIX + "none" + _TEXT_POSTFIX;
    private static final String HIGH_KEY = _KEY_PREFIX + "high" + _TEXT_POSTFIX;
    private static final String LOW_KEY = _KEY_PREFIX + "low" + _TEXT_POSTFIX;

    private static final String TREND_KEY = _KEY_PREFIX + "trend" + _TEXT_POSTFIX;
    private static final String LINEAR_KEY = _KEY_PREFIX + "linear" + _TEXT_POSTFIX;
    private static final String CROSSINGS_KEY = _KEY_PREFIX + "crossings" + _TEXT_POSTFIX;
    
    private static final String THRESHOLDS_KEY = _KEY_PREFIX + "thresholds" + _TEXT_POSTFIX;
    private static final String AVERAGE_KEY = _KEY_PREFIX + "average" + _TEXT_POSTFIX;
    private static final String ALL_PORTS_KEY = _KEY_PREFIX + "allPorts" + _TEXT_POSTFIX;
    private static final String ZERO_KEY = _KEY_PREFIX + "zero" + _TEXT_POSTFIX;
    private static final String ONE_HOUR_LABEL_KEY = _KEY_PREFIX + "oneHourLabel" + _TEXT_POSTFIX;

    /**
     * These four keys take the formatted crossing date as their single argument.
     */
    private static final String HIGH_WARNING_KEY = _KEY_PREFIX + "highWarning" + _TEXT_POSTFIX;
    private static final String HIGH_CRITICAL_KEY = _KEY_PREFIX + "highCritical" + _TEXT_POSTFIX;
    private static final String LOW_WARNING_KEY = _KEY_PREFIX + "lowWarning" + _TEXT_POSTFIX;
    private static final String LOW_CRITICAL_KEY = _KEY_PREFIX + "lowCritical" + _TEXT_POSTFIX;


    // Localized String constants.
	
    private static final String MEASURE = rm.getString(MEASURE_KEY);
    /**
     * Resolved once when the class loads, so every dialog instance shares the same labels.
     */
    private static final String UTILIZATION_TRANSMIT = rm.getString(UTILIZATION_TRANSMIT_KEY);
    private static final String UTILIZATION_RECEIVE = rm.getString(UTILIZATION_RECEIVE_KEY);
    private static final String MB_TRANSMIT = rm.getString(MB_TRANSMIT_KEY);
    private static final String MB_RECEIVE = rm.getString(MB_RECEIVE_KEY);
    private static final String CRC_PER_SECOND = rm.getString(CRC_PER_SECOND_KEY);
    private static final String LOSS_OF_SYNC = rm.getString(LOSS_OF_SYNC_KEY);
    private static final String LOSS_OF_SIGNAL = rm.getString(LOSS_OF_SIGNAL_KEY);
    
    private static final String TIME_RANGE = rm.getString(TIME_RANGE_KEY);
    private static final String ONE_HOUR = rm.getString(ONE_HOUR_KEY);
    private static final String ONE_DAY = rm.getString(ONE_DAY_KEY);
    private static final String ONE_WEEK = rm.getString(ONE_WEEK_KEY);
    private static final String ONE_MONTH = rm.getString(ONE_MONTH_KEY);
    private static final String ONE_YEAR = rm.getString(ONE_YEAR_KEY);
    private static final String MAXIMUM = rm.getString(MAXIMUM_KEY);
    
    private static final String HISTOGRAM = rm.getString(HISTOGRAM_KEY);
    private static final String DISPLAY = rm.getString(DISPLAY_KEY);
    
    private static final String NONE = rm.getString(NONE_KEY);
    private static final String HIGH = rm.getString(HIGH_KEY);
    private static final String LOW = rm.getString(LOW_KEY);
    
    private static final String TREND = rm.getString(TREND_KEY);
    private static final String LINEAR = rm.getString(LINEAR_KEY);
    private static final String CROSSINGS = rm.getString(CROSSINGS_KEY);
    
    private static final String THRESHOLDS = rm.getString(THRESHOLDS_KEY);
    private static final String AVERAGE = rm.getString(AVERAGE_KEY);
    private static final String ALL_PORTS = rm.getString(ALL_PORTS_KEY);
    private static final String ZERO = rm.getString(ZERO_KEY);
    private static final String ONE_HOUR_LABEL = rm.getString(ONE_HOUR_LABEL_KEY);
    

    
	/**
	 * Only stores owner and title; initializePersistedPerformanceView must run before any other
	 * method, because every control and renderer field is still null here.
	 */
	public DetailedPerformanceDialog(Frame inOwner, String inTitle)	{
        super(inOwner, inTitle);
	}
	
	/**
	 * Builds the dialog for the given port and loads its thresholds.
	 * 
	 * @param inKey
	 * @param inName
	 * @param inPortIndex
	 * @param inDiscoveryOn
	 * @param inRole
	 * @param inClientToken
	 * @param inPersistedPerformanceAPI
	 */
	public void initializePersistedPerformanceView(Object inKey, String inName, int inPortIndex, boolean inDiscoveryOn, int inRole, long inClientToken, IPerformance inPersistedPerformanceAPI)	{
		
		// Single message argument for the title, for example port 3 and name "x" give "3 - x".
		Object[] localizeMessageFormat;
		
		localizeMessageFormat = new Object[] {
				(new Integer(inPortIndex).toString())
				+" - "
				+inName
		} ;
		setTitle(rm.getString(DIALOG_TITLE_KEY, localizeMessageFormat));
		_clientToken = inClientToken;
		_persistedPerformanceAPI = inPersistedPerformanceAPI;
		_nodeKey=inKey;
		_portIndex=inPortIndex;
		_discoveryOn = inDiscoveryOn;
		_userRole = inRole;
		
		// Intialize apply to all boolean array:
		_applyToAllPorts = new boolean[5];
		
		// Create client panel which will contain other panels. 
		JPanel clientPanel = new JPanel();
		// Minimum sizes matter because GridBagLayout falls back to them when the dialog is smaller
		// than the preferred layout.
		clientPanel.setMinimumSize(new Dimension(760,520));
		GridBagLayout clientPanelLayout = new GridBagLayout();
		clientPanel.setLayout(clientPanelLayout);
		
		// Combo box panel.
		JPanel measurePanel = new JPanel();
		measurePanel.setMinimumSize(new Dimension(500,35));
		GridBagLayout measureLayout = new GridBagLayout();
		measurePanel.setLayout(measureLayout);

		// Combo box panel (Measure label & combo box).
		JLabel measureLabel = new JLabel(MEASURE);
   		// Item order defines the indices 0 to 6 used by the index constants.
   		_measureComboBox = new JComboBox( new String[] {UTILIZATION_TRANSMIT , UTILIZATION_RECEIVE ,
   		MB_TRANSMIT , MB_RECEIVE, CRC_PER_SECOND , LOSS_OF_SYNC , LOSS_OF_SIGNAL} );

		JLabel timeRangeLabel = new JLabel(TIME_RANGE);
   		// The selected index is passed to the graph and horizontal scale renderers as the time
   		// range.
   		_timeRangeComboBox = new JComboBox ( new String[] {ONE_HOUR , ONE_DAY , ONE_WEEK , ONE_MONTH , ONE_YEAR , MAXIMUM} );

		JLabel histogramLabel = new JLabel(HISTOGRAM);
		_histogramCheckBox = new JCheckBox(DISPLAY);
		_histogramCheckBox.setSelected(false);		
		
		int theInnerDefaultInset = 2;
		GUIUtil.constrain(measurePanel, measureLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(measurePanel, _measureComboBox, 1, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(measurePanel, new Spacer(_SPACER_WIDTH), 2, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(measurePanel, timeRangeLabel, 3, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(measurePanel, _timeRangeComboBox, 4, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(measurePanel, new Spacer(_SPACER_WIDTH), 5, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(measurePanel, histogramLabel, 6, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(measurePanel, _histogramCheckBox, 7, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);

		// Create panel for Port Graph Renderer & Horizontal/Vertical Scale Renderers.
		JPanel portGraphPanel = new JPanel(new BorderLayout());
		// The graph panel holds the graph in the center, the vertical scale on the west, the time
		// scale on the south and padding on the east.
		portGraphPanel.setPreferredSize(new Dimension(620,229));
		
		// Using very light gray for padding.
		Color veryLightGray = new Color(204,204,204);
		portGraphPanel.setBackground(veryLightGray);
		
		// The renderer receives this dialog together with the role, node, port and discovery flag.
		_portGraphRenderer = new HistogramIndividualGraphRenderer(this, _userRole, _nodeKey, _portIndex, _discoveryOn);
		_portGraphRenderer.setSize(new Dimension(600,189));
		_portGraphRenderer.setPreferredSize(new Dimension(600,189));
		portGraphPanel.add(_portGraphRenderer, BorderLayout.CENTER);

		// PortScaleRender is for the vertical scale shown at left of the graph.
		boolean vertical=true;
		// The same class draws both scales; the boolean picks the orientation.
		_verticalScaleRenderer = new PortScaleRenderer(vertical, this);
		_verticalScaleRenderer.setPreferredSize(new Dimension(30,160));
		
		// PortScaleRender is for horizontal scale shown at bottom of graph.
		vertical=false;
		_horizontalScaleRenderer = new PortScaleRenderer(vertical, this);
		// Uses whatever setTimeZero stored before this call, otherwise 0; setTimeZero later
		// updates this renderer directly.
		_horizontalScaleRenderer.setTimeZero(_timeZero);
		_horizontalScaleRenderer.setPreferredSize(new Dimension(500,40));
		
		portGraphPanel.add(_verticalScaleRenderer, BorderLayout.WEST);
		portGraphPanel.add(_horizontalScaleRenderer, BorderLayout.SOUTH);
		
		// Padding panel on right.
		JPanel paddingPanel = new JPanel();
		paddingPanel.setPreferredSize(new Dimension(15,240));
		paddingPanel.setBackground(veryLightGray);
		portGraphPanel.add(paddingPanel, BorderLayout.EAST);
				
		// Trend Panel
		JPanel trendPanel = new JPanel();
		trendPanel.setMinimumSize(new Dimension(520,80));
		GridBagLayout trendLayout = new GridBagLayout();
		trendPanel.setLayout(trendLayout);
		
		JLabel trendLabel = new JLabel(TREND);
		JLabel linearLabel = new JLabel(LINEAR);
		_trendCheckBox = new JCheckBox(DISPLAY);
		_trendCheckBox.setSelected(false);
		
		JLabel crossingsLabel = new JLabel(CROSSINGS);
		// Read-only field for the crossing dates built by setCrossingsTextFieldContent.
		_crossingsTextField = new _StaticTextField (50);

		theInnerDefaultInset = 2;
		GUIUtil.constrain(trendPanel, trendLabel, 0, 0, 2, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(trendPanel, new Spacer(_SPACER_WIDTH), 0, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(trendPanel, linearLabel, 1, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(trendPanel, _trendCheckBox, 2, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(trendPanel, new Spacer(_SPACER_WIDTH), 3, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(trendPanel, crossingsLabel, 4, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(trendPanel, _crossingsTextField, 5, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);

		// Thresholds / Event Panel
		JPanel thresholdsEventPanel = new JPanel();
		thresholdsEventPanel.setMinimumSize(new Dimension(520,160));
		GridBagLayout thresholdsLayout = new GridBagLayout();
		thresholdsEventPanel.setLayout(thresholdsLayout);
		
		// Individual components
		JLabel thresholdsLabel = new JLabel(THRESHOLDS);
		
		JLabel averageLabel = new JLabel(AVERAGE);
		_averageCheckBox = new JCheckBox(DISPLAY);

		// Initially disable average checkbox when discovery is off or for user role 1.
		if (!_discoveryOn || inRole==1)	{
			_averageCheckBox.setEnabled(false);
		}
		_averageCheckBox.setSelected(false);
		
		JLabel averageSliderMinimum = new JLabel(ZERO);
		JLabel averageSliderMaximum = new JLabel(ONE_HOUR_LABEL);
		// Starts at 0 and disabled; it becomes enabled only when the average check box is
		// selected.
		_averageSlider = new JSlider(_AVERAGE_SLIDER_MINIMUM, _AVERAGE_SLIDER_MAXIMUM, _DEFAULT_FIRST_SLIDER_VALUE);
		_averageSlider.setPaintTicks(true);
		_averageSlider.setMajorTickSpacing(25);
		_averageSlider.setEnabled(false);	// Initially disable slider.
		// Shows the averaging time in hours as a float string, for example "0.25".
		_averageTextField = new _StaticTextField (12);
		
		_applyToAllPortsCheckBox = new JCheckBox(ALL_PORTS);
		// Initially disable applyToAllPortsCheckBox when discovery is off or for user role 1.
		if (!_discoveryOn || inRole==1)	{
			_applyToAllPortsCheckBox.setEnabled(false);
		}

		// Thresholds Sub-Panel (added at end to thresholdsEventPanel)
		JPanel thresholdsSubPanel = new JPanel();
		thresholdsSubPanel.setMinimumSize(new Dimension(500,160));
		GridBagLayout thresholdsSubLayout = new GridBagLayout();
		thresholdsSubPanel.setLayout(thresholdsSubLayout);

		// Create sub-panel components.
		JLabel highLabel = new JLabel(HIGH);
		JLabel lowLabel = new JLabel(LOW);

		//
		// By default, Utilization threshold(s) are checked.
		//
		_highFatalCheckBox = new JCheckBox();
		_highWarningCheckBox = new JCheckBox();
		_lowWarningCheckBox = new JCheckBox();
		_lowFatalCheckBox = new JCheckBox();
		// These defaults are replaced by the fetched enabled flags in ddxDataToControls when
		// thresholds load, or cleared just below when the role or discovery flag forbids editing.
		_highFatalCheckBox.setSelected(true);
		_highWarningCheckBox.setSelected(true);
		_lowWarningCheckBox.setSelected(true);
		_lowFatalCheckBox.setSelected(true);
		if (!_discoveryOn || inRole==1)	{
			_highFatalCheckBox.setSelected(false);
			_highFatalCheckBox.setEnabled(false);
		}
		if (!_discoveryOn || inRole==1)	{
			_highWarningCheckBox.setSelected(false);
			_highWarningCheckBox.setEnabled(false);
		}
		if (!_discoveryOn || inRole==1)	{
			_lowWarningCheckBox.setSelected(false);
			_lowWarningCheckBox.setEnabled(false);
		}
		if (!_discoveryOn || inRole==1)	{
			_lowFatalCheckBox.setSelected(false);
			_lowFatalCheckBox.setEnabled(false);
		}

		// The fatal rows share one badge and the warning rows share another.
		JLabel highFatalIcon = new JLabel(BradeRexImageManager.getInstance().getIcon("badges/fatal_3.gif"));
		JLabel highWarningIcon = new JLabel(BradeRexImageManager.getInstance().getIcon("badges/warning_3.gif"));
		JLabel lowWarningIcon = new JLabel(BradeRexImageManager.getInstance().getIcon("badges/warning_3.gif"));
		JLabel lowFatalIcon = new JLabel(BradeRexImageManager.getInstance().getIcon("badges/fatal_3.gif"));

		// Six-column read-only fields for the threshold values in user units.
		_highFatalTextField = new _StaticTextField(6);
		_highWarningTextField = new _StaticTextField(6);
		_lowWarningTextField = new _StaticTextField(6);
		_lowFatalTextField = new _StaticTextField(6);
		
		// Fill in sub-panel components.
		theInnerDefaultInset = 2;
		GUIUtil.constrain(thresholdsSubPanel, highLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _highFatalCheckBox, 1, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, highFatalIcon, 2, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _highFatalTextField, 3, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _highWarningCheckBox, 1, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, highWarningIcon, 2, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _highWarningTextField, 3, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, lowLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _lowWarningCheckBox, 1, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, lowWarningIcon, 2, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _lowWarningTextField, 3, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _lowFatalCheckBox, 1, 3, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, lowFatalIcon, 2, 3, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsSubPanel, _lowFatalTextField, 3, 3, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);

		// Fill in Thresholds/Events Panel.
		theInnerDefaultInset = 2;
		GUIUtil.constrain(thresholdsEventPanel, thresholdsLabel, 0, 0, 4, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, new Spacer(_SPACER_WIDTH), 0, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, 0, 0, 0);
		GUIUtil.constrain(thresholdsEventPanel, averageLabel, 1, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, _averageCheckBox, 2, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, averageSliderMinimum, 1, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.EAST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, _averageSlider, 2, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.CENTER, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, averageSliderMaximum, 3, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.CENTER, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, _averageTextField, 2, 3, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.CENTER, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, new Spacer(_SPACER_WIDTH), 3, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);		
		// The threshold sub-panel spans rows 1 to 4 so the four threshold rows line up beside the
		// average controls.
		GUIUtil.constrain(thresholdsEventPanel, thresholdsSubPanel, 4, 1, 1, 4, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		GUIUtil.constrain(thresholdsEventPanel, new Spacer(_SPACER_WIDTH), 5, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);		
		GUIUtil.constrain(thresholdsEventPanel, _applyToAllPortsCheckBox, 6, 1, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset, theInnerDefaultInset);
		
		// Fill in Client Panel
		int theDefaultInset = 10;
		// Only the graph panel gets weight 1 and BOTH fill, so it alone grows when the dialog is
		// resized.
		GUIUtil.constrain(clientPanel, measurePanel, 0, 0, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST, 0, 0, 
			theDefaultInset, theDefaultInset, 0, theDefaultInset);		
		GUIUtil.constrain(clientPanel, portGraphPanel, 0, 1, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.CENTER, 1, 1, 
			theDefaultInset, theDefaultInset, theDefaultInset, theDefaultInset);		
		GUIUtil.constrain(clientPanel, new Spacer(_SPACER_WIDTH,_SPACER_HEIGHT), 0, 1, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.CENTER, 1, 1, 
			theDefaultInset, theDefaultInset, theDefaultInset, theDefaultInset);		
		GUIUtil.constrain(clientPanel, trendPanel, 0, 2, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST, 0, 0, 
			theDefaultInset, theDefaultInset, theDefaultInset, theDefaultInset);		
		GUIUtil.constrain(clientPanel, thresholdsEventPanel, 0, 3, 1, 1, GridBagConstraints.NONE,
			GridBagConstraints.WEST, 0, 0, 
			theDefaultInset, theDefaultInset, theDefaultInset, theDefaultInset);		
		
		// Initialize the port graph renderer.
		_portGraphRenderer.initializeHistogramIndividualGraphRenderer(inKey, inClientToken, inPersistedPerformanceAPI);

		// Create and add a resize guard.
		_resizeGuard = new ResizeGuard();
        // Registered before the resize listener below.
        addComponentListener(_resizeGuard);      
		_resizeGuard.setMinimumSize(new Dimension(780,580));

		// Component resized listener
        addComponentListener( new ComponentAdapter() {
        	
        	// Recomputes the vertical scale and threshold pixels on every resize, because the
        	// graph height, and with it every pixel conversion, may have changed.
        	public void componentResized(ComponentEvent evt) {

				// Same scale computation as _adjustVerticalScalingValues, applied to the current
				// combo box selection.
				switch(_measureComboBox.getSelectedIndex()) {
					case UTILIZATION_TRANSMIT_INDEX:
					case UTILIZATION_RECEIVE_INDEX:
						_maxVerticalValueInServerUnits = getMaxBandwidthInKiloBytesPerSecond();
						// Example: 100000 KB/s over a 200-pixel graph gives 500 units per pixel,
						// and utilization uses the whole height.
						_verticalServerUnitsPerPixel = _maxVerticalValueInServerUnits / _portGraphRenderer.getGraphHeight();
						_maxPossibleValueInPixels = _portGraphRenderer.getGraphHeight();
						break;
					case MB_PER_SECOND_TRANSMIT_INDEX:
					case MB_PER_SECOND_RECEIVE_INDEX:
			    		int maxBandwidth=getMaxBandwidthInKiloBytesPerSecond();
			    		_maxVerticalValueInServerUnits = LinearScale.getReasonableScaleForCurrentMaxValue(maxBandwidth);
						_verticalServerUnitsPerPixel = _maxVerticalValueInServerUnits / _portGraphRenderer.getGraphHeight();
						// The pixel height of the real bandwidth under the rounded MB/s scale.
						_maxPossibleValueInPixels = _convertFromServerToPixelUnits(getMaxBandwidthInKiloBytesPerSecond());						
						break;
					case CRC_INDEX:
					case LOSS_OF_SYNC_INDEX:
					case LOSS_OF_SIGNAL_INDEX:
						// Log measures ignore the units-per-pixel factor; the conversions use the
						// graph height directly.
						_maxPossibleValueInPixels = _portGraphRenderer.getGraphHeight();
						break;
					default:
						Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from inMeasureIndex");
						break;
				}				

	    		int ptcMeasureType;
				
	    		// The mapped index selects the column of the threshold arrays for this measure.
	    		ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());
				// The arrays are non-null only under these conditions, so this guard prevents a
				// null dereference.
				if (_discoveryOn && _performanceThresholds!=null && 
					_userRole!=1)	{
					
					_highFatalThresholdInPixels = _convertFromServerToPixelUnits(_highFatalThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_highWarningThresholdInPixels = _convertFromServerToPixelUnits(_highWarningThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_lowWarningThresholdInPixels = _convertFromServerToPixelUnits(_lowWarningThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_lowFatalThresholdInPixels = _convertFromServerToPixelUnits(_lowFatalThresholdInServerUnit[_portIndex][ptcMeasureType]);
				}

				if (_discoveryOn && _performanceThresholds!=null && 
					_userRole!=1)	{

					// Example: 900 stored seconds give 0.25 hours, text "0.25" and slider value
					// 25.
					float runningAverageInHours = _runningAverageInSeconds[_portIndex][ptcMeasureType]/3600.0f;
					_averageTextField.setText((new Float(runningAverageInHours)).toString());
					// If the value changes, the slider's change listener fires and writes the
					// slider value back into the seconds array, rounded to 36-second steps.
					_averageSlider.setValue((int) (100.0f*(runningAverageInHours)));					

					// Adjust Running Average
					long unit = _horizontalScaleRenderer.getMillisecondsPerPixel();
					// Example: 0.25 h is 900000 ms; at 60000 ms per pixel that is 15 pixels.
					int integrationTimeInPixels = (int) ((runningAverageInHours*(3600*1000))/unit);
					_portGraphRenderer.setIntegrationTimeInPixels(integrationTimeInPixels);
					
					// setSelected on a check box fires no action event, so the renderer and the
					// text fields are updated here by hand and the enabled arrays are not
					// rewritten.
					_portGraphRenderer.setHighFatalThresholdEnabled(_highFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setHighWarningThresholdEnabled(_highWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setLowWarningThresholdEnabled(_lowWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setLowFatalThresholdEnabled(_lowFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_highFatalCheckBox.setSelected(_highFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_highWarningCheckBox.setSelected(_highWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_lowWarningCheckBox.setSelected(_lowWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_lowFatalCheckBox.setSelected(_lowFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					
					// Cleared thresholds show the localized "none" text instead of a number.
					if (!_highFatalCheckBox.isSelected())	{
						_highFatalTextField.setText(NONE);
					}
					else	{
						_setHighFatalTextFieldText();
					}	
					if (!_highWarningCheckBox.isSelected())	{
						_highWarningTextField.setText(NONE);
					}
					else	{
						_setHighWarningTextFieldText();					
					}
					if (!_lowWarningCheckBox.isSelected())	{
						_lowWarningTextField.setText(NONE);
					}
					else	{
						_setLowWarningTextFieldText();
					}
					if (!_lowFatalCheckBox.isSelected())	{
						_lowFatalTextField.setText(NONE);
					}
					else	{
						_setLowFatalTextFieldText();
					}

					// Shows the flag for the measure now displayed.
					_applyToAllPortsCheckBox.setSelected(_applyToAllPorts[ptcMeasureType]);
					
				}

				// Runs after the threshold pixels and enabled flags are set, so the renderer uses
				// the new values.
				_portGraphRenderer.setNewHistogramAndThresholds();
					
 				// Adjust Linear Regression.
				if (_trendCheckBox.isSelected())	{
					_portGraphRenderer.computeLinearRegressionAndCrossings();
				}

				// Adjust Running Average
				if (_averageCheckBox.isSelected())	{
					_portGraphRenderer.computeRunningAverage();
				}

				// Refreshes the crossing dates after the regression may have moved them.
				setCrossingsTextFieldContent();

				repaint();        		
        	}
        }
        );

		
		// Add listener to the combobox for measure type.
		_measureComboBox.addActionListener(new ActionListener()	{
	        // Switches the displayed measure: rescales, converts the stored thresholds for the new
	        // column to pixels, tells the renderers, then recomputes the overlays.
	        public void actionPerformed(ActionEvent e) {

				// In fake data mode the renderer regenerates its debug data for each new measure.
				if (PerformanceModel.getInstance().isFakeDataMode())	{
					_portGraphRenderer.createNewDebugData();
				}

				int measureIndex = _measureComboBox.getSelectedIndex();
				// Must precede the pixel conversions below, which divide by the units-per-pixel
				// factor computed here.
				_adjustVerticalScalingValues(measureIndex);
				
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(measureIndex);
				if (_discoveryOn && _performanceThresholds!=null && 
					_userRole!=1)	{
					
					_highFatalThresholdInPixels = _convertFromServerToPixelUnits(_highFatalThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_highWarningThresholdInPixels = _convertFromServerToPixelUnits(_highWarningThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_lowWarningThresholdInPixels = _convertFromServerToPixelUnits(_lowWarningThresholdInServerUnit[_portIndex][ptcMeasureType]);
					_lowFatalThresholdInPixels = _convertFromServerToPixelUnits(_lowFatalThresholdInServerUnit[_portIndex][ptcMeasureType]);
				}
				
				// Let renderer know that there's a new measure type to show.
				_portGraphRenderer.setMeasureType(measureIndex);			
				// The vertical scale needs the measure to label linear or log ticks.
				_verticalScaleRenderer.setMeasureType(measureIndex);

				if (_discoveryOn && _performanceThresholds!=null && 
					_userRole!=1)	{
					
					// Same refresh as the resize handler, for the column of the newly chosen
					// measure.
					float runningAverageInHours = _runningAverageInSeconds[_portIndex][ptcMeasureType]/3600.0f;
					_averageTextField.setText((new Float(runningAverageInHours)).toString());
					_averageSlider.setValue((int) (100.0f*(runningAverageInHours)));
					
					// Adjust Running Average
					long unit = _horizontalScaleRenderer.getMillisecondsPerPixel();
					int integrationTimeInPixels = (int) ((runningAverageInHours*(3600*1000))/unit);
					_portGraphRenderer.setIntegrationTimeInPixels(integrationTimeInPixels);
					
					_portGraphRenderer.setHighFatalThresholdEnabled(_highFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setHighWarningThresholdEnabled(_highWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setLowWarningThresholdEnabled(_lowWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_portGraphRenderer.setLowFatalThresholdEnabled(_lowFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_highFatalCheckBox.setSelected(_highFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					_highWarningCheckBox.setSelected(_highWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_lowWarningCheckBox.setSelected(_lowWarningThresholdEnabled[_portIndex][ptcMeasureType]);
					_lowFatalCheckBox.setSelected(_lowFatalThresholdEnabled[_portIndex][ptcMeasureType]);
					
					if (!_highFatalCheckBox.isSelected())	{
						_highFatalTextField.setText(NONE);
					}
					else	{
						_setHighFatalTextFieldText();
					}	
					if (!_highWarningCheckBox.isSelected())	{
						_highWarningTextField.setText(NONE);
					}
					else	{
						_setHighWarningTextFieldText();					
					}
					if (!_lowWarningCheckBox.isSelected())	{
						_lowWarningTextField.setText(NONE);
					}
					else	{
						_setLowWarningTextFieldText();
					}
					if (!_lowFatalCheckBox.isSelected())	{
						_lowFatalTextField.setText(NONE);
					}
					else	{
						_setLowFatalTextFieldText();
					}

					_applyToAllPortsCheckBox.setSelected(_applyToAllPorts[ptcMeasureType]);
					
				}
				
		        // Called after setMeasureType so the histogram and thresholds are rebuilt for the
		        // new measure.
		        _portGraphRenderer.setNewHistogramAndThresholds();
		        
		        // If user selects a _measureComboBox item for which trend is not computed, then disable trend check box.
		        if (measureIndex==CRC_INDEX || measureIndex==LOSS_OF_SYNC_INDEX || measureIndex==LOSS_OF_SIGNAL_INDEX)	{
		        	// Saves the user's trend choice only while the box is still enabled, so
		        	// repeated log-measure selections keep the earlier choice instead of saving
		        	// false.
		        	if (_trendCheckBox.isEnabled())	{
		        		_trendCheckBoxLatentState=_trendCheckBox.isSelected();
		        	}
		        	_trendCheckBox.setSelected(false);
		        	_trendCheckBox.setEnabled(false);	        	
					_portGraphRenderer.showTrend(_trendCheckBox.isSelected());
		        }
		        else	{
		        	// Leaving a log measure re-enables the box and restores the remembered trend
		        	// state; moving between linear measures leaves it untouched.
		        	if (!_trendCheckBox.isEnabled())	{
		        		_trendCheckBox.setEnabled(true);
		        		_trendCheckBox.setSelected(_trendCheckBoxLatentState);
						_portGraphRenderer.showTrend(_trendCheckBox.isSelected());
		        	}
		        	
		        }

 				// Adjust Linear Regression.
				if (_trendCheckBox.isSelected())	{
					// Recomputed after the trend state may have changed above.
					_portGraphRenderer.computeLinearRegressionAndCrossings();
				}

				// Adjust Running Average
				if (_averageCheckBox.isSelected())	{
					_portGraphRenderer.computeRunningAverage();
				}

		        setCrossingsTextFieldContent();
		        repaint();
	        }
        }
		);

		// Time Range listener
		_timeRangeComboBox.addActionListener(new ActionListener() {
	        // A new time range changes the milliseconds per pixel, so the integration width and
	        // every overlay are recomputed in this order.
	        public void actionPerformed(ActionEvent e) {

				if (PerformanceModel.getInstance().isFakeDataMode())	{
					_portGraphRenderer.createNewDebugData();
				}
				_portGraphRenderer.setTimeRange(_timeRangeComboBox.getSelectedIndex());
				_horizontalScaleRenderer.setTimeRange(_timeRangeComboBox.getSelectedIndex());
				// Must follow setTimeRange on the horizontal scale, which supplies the new
				// milliseconds per pixel.
				_setIntegrationTimeFromSlider();
				_portGraphRenderer.setNewHistogramAndThresholds();
				
				// Adjust Linear Regression.
				if (_trendCheckBox.isSelected())	{
					_portGraphRenderer.computeLinearRegressionAndCrossings();
				}
				setCrossingsTextFieldContent();

				// Adjust Running Average
				if (_averageCheckBox.isSelected())	{
					_portGraphRenderer.computeRunningAverage();
				}
		       	repaint();
	        }
	    }
		);

		// Histogram listener
		_histogramCheckBox.addActionListener(new ActionListener() {
	       // The graph and the time scale both change layout when the histogram is shown, so both
	       // are told.
	       public void actionPerformed(ActionEvent e) {
				_portGraphRenderer.showHistogram(_histogramCheckBox.isSelected());
				_horizontalScaleRenderer.showHistogram(_histogramCheckBox.isSelected());
		       	
	       }
	       }
	    );     
        
        // Trend listener
        _trendCheckBox.addActionListener(new ActionListener() {
           // Only switches the trend display; the crossing text is cleared or refilled to match.
           public void actionPerformed(ActionEvent e) {
				_portGraphRenderer.showTrend(_trendCheckBox.isSelected());        	   
				setCrossingsTextFieldContent();
				repaint();
           }
           }
           );                

		// Add individual listeners for user interaction for threshold components.	
		_highFatalCheckBox.addActionListener(new ActionListener()	{
	        // Records the new enabled state for the current port and measure, then, when enabled,
	        // recomputes the threshold pixel, the crossings and the text.
	        public void actionPerformed(ActionEvent e) {
	        	
	    		// Store in array that's sent to persisted performance server.
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());	        	
				// This array entry is what ddxControlsToData sends, so the edit persists only
				// through it.
				_highFatalThresholdEnabled[_portIndex][ptcMeasureType] = _highFatalCheckBox.isSelected();
				_portGraphRenderer.setHighFatalThresholdEnabled(_highFatalCheckBox.isSelected());

	        	if (!_highFatalCheckBox.isSelected())	{
					_highFatalTextField.setText(NONE);
				}
				else	{
					// The renderer supplies the pixel height and the dialog setter stores it in
					// server units and refreshes the text.
					setHighFatalThresholdInPixels(_portGraphRenderer.adjustHighFatalThresholdInPixels());
					_portGraphRenderer.computeLinearRegressionAndCrossings();
					_setHighFatalTextFieldText();
				}
				// Runs on both branches so a cleared threshold drops its crossing date.
				setCrossingsTextFieldContent();
	        }
		}
		);

		_highWarningCheckBox.addActionListener(new ActionListener()	{
	        public void actionPerformed(ActionEvent e) {
	        	
	    		// Store in array that's sent to persisted performance server.
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());	        	
				_highWarningThresholdEnabled[_portIndex][ptcMeasureType] = _highWarningCheckBox.isSelected();
				_portGraphRenderer.setHighWarningThresholdEnabled(_highWarningCheckBox.isSelected());
			
	        	if (!_highWarningCheckBox.isSelected())	{
					_highWarningTextField.setText(NONE);
				}
				else	{
					setHighWarningThresholdInPixels(_portGraphRenderer.adjustHighWarningThresholdInPixels());
					_portGraphRenderer.computeLinearRegressionAndCrossings();
					_setHighWarningTextFieldText();
				}
				setCrossingsTextFieldContent();
	        }
		}
		);

		_lowWarningCheckBox.addActionListener(new ActionListener()	{
	        public void actionPerformed(ActionEvent e) {
	        	
	    		// Store in array that's sent to persisted performance server.
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());	        	
				_lowWarningThresholdEnabled[_portIndex][ptcMeasureType] = _lowWarningCheckBox.isSelected();
				_portGraphRenderer.setLowWarningThresholdEnabled(_lowWarningCheckBox.isSelected());

	        	if (!_lowWarningCheckBox.isSelected())	{
					_lowWarningTextField.setText(NONE);
				}
				else	{
					setLowWarningThresholdInPixels(_portGraphRenderer.adjustLowWarningThresholdInPixels());
					_portGraphRenderer.computeLinearRegressionAndCrossings();
					_setLowWarningTextFieldText();
				}
				setCrossingsTextFieldContent();
	        }
		}
		);

		_lowFatalCheckBox.addActionListener(new ActionListener()	{
	        public void actionPerformed(ActionEvent e) {
	        	
	    		// Store in array that's sent to persisted performance server.
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());	        	
				_lowFatalThresholdEnabled[_portIndex][ptcMeasureType] = _lowFatalCheckBox.isSelected();
				_portGraphRenderer.setLowFatalThresholdEnabled(_lowFatalCheckBox.isSelected());

	        	if (!_lowFatalCheckBox.isSelected())	{
					_lowFatalTextField.setText(NONE);
				}
				else	{
					setLowFatalThresholdInPixels(_portGraphRenderer.adjustLowFatalThresholdInPixels());
					_portGraphRenderer.computeLinearRegressionAndCrossings();
					_setLowFatalTextFieldText();
				}
				setCrossingsTextFieldContent();
	        }
		}
		);

		
		// Apply to all ports listener
		_applyToAllPortsCheckBox.addActionListener(new ActionListener()	{
	        public void actionPerformed(ActionEvent e) {
	        	
	    		// Store in array that's sent to persisted performance server.
	    		int ptcMeasureType;
				ptcMeasureType = _getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex());	        	
				// Stored per mapped measure type; _applyToAllPorts reads these flags when the data
				// is saved.
				_applyToAllPorts[ptcMeasureType] = _applyToAllPortsCheckBox.isSelected();
	        }
		}
		);				
		
		// Slider Change Listener
		_averageSlider.addChangeListener(new ChangeListener()	{
			// Called on every slider change, whether from the user or from setValue in code.
			public void stateChanged(ChangeEvent e)	{
				// Example: slider 25 gives "0.25" hours.
				_averageTextField.setText((new Float((_averageSlider.getValue()/100.0f)).toString()));
				
				// Store the running average in server units:
				_runningAverageInSeconds[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = (int) (3600*(_averageSlider.getValue()/100.0f));
				
				_setIntegrationTimeFromSlider();
				repaint();
			}
		}
		);
		
		// Average Listener
		_averageCheckBox.addActionListener(new ActionListener()	{
	       // The slider is usable only while the running average is shown.
	       public void actionPerformed(ActionEvent e) {
				_portGraphRenderer.showRunningAverage(_averageCheckBox.isSelected());
				_averageSlider.setEnabled(_averageCheckBox.isSelected());
				_portGraphRenderer.repaint();
	       }
	       }
	    );    
		
		// The client panel is installed before the data is loaded.
		setClientContent(clientPanel);
		
		// Must run before ddxDataToControls, which reads the horizontal scale's milliseconds per
		// pixel.
		_horizontalScaleRenderer.setTimeRange(_timeRangeComboBox.getSelectedIndex());
		
		// Loads thresholds last, once every control and listener exists.
		ddxDataToControls();

	}
	
	/**
	 * True only after a successful threshold fetch.
	 */
	boolean isPerformanceThresholdAvailable()	{
		if (_performanceThresholds!=null)	{
			return true;
		}
		return false;
	}
	
	/* Inner class for static look - no highlight, no focus. */
	private static class _StaticTextField extends JTextField {
	   /**
	    * One border instance shared by all such fields.
	    */
	   private static final Border _border = new ThinBorder () ;

       /**
        * Non-editable and never takes focus on click.
        */
       public _StaticTextField (int columns) {
		    super (columns);
			setEditable (false); // Don't let user modify the text.
			setRequestFocusEnabled (false);
       }

       /**
        * A look-and-feel update resets the border, so the thin border is applied again after each
        * one.
        */
       public void updateUI () {
         super.updateUI ();
         setBorder (_border);
       }

		/**
		 * Minimum equals preferred, so GridBagLayout never shrinks the field below its column
		 * width.
		 */
		public Dimension getMinimumSize() {
			return super.getPreferredSize();
		}

       /**
        * Kept out of keyboard focus traversal as well.
        */
       public boolean isFocusTraversable () {
			return false;
       }
	}
	/**
	 * Package-level accessors for the threshold pixel heights; the renderers hold this dialog.
	 */
	final int getHighFatalThresholdInPixels()	{
		return _highFatalThresholdInPixels;
	}
	
	final int getHighWarningThresholdInPixels()	{	
		return _highWarningThresholdInPixels;
	}
	
	final int getLowWarningThresholdInPixels()	{
		return _lowWarningThresholdInPixels;
	}
	
	final int getLowFatalThresholdInPixels()	{
		return _lowFatalThresholdInPixels;
	}

	final int getMaxPossibleValueInPixels()	{
		return _maxPossibleValueInPixels;
	}
	
	/**
	 * Lets package code lock or unlock the time range choice.
	 */
	void enableTimeRangeComboBox(boolean inEnable)	{
		_timeRangeComboBox.setEnabled(inEnable);
	}
	
	/**
	 * Changes the combo box selection.
	 */
	void setTimeRange (int inTimeRangeIndex)	{
		_timeRangeComboBox.setSelectedIndex(inTimeRangeIndex);
	}
	
	/**
	 * The null check allows this before initializePersistedPerformanceView has created the scale
	 * renderer.
	 */
	void setTimeZero(long inTimeZero)	{
		_timeZero = inTimeZero;
		if (_horizontalScaleRenderer!=null)	{
			_horizontalScaleRenderer.setTimeZero(inTimeZero);
		}
	}

	/**
	 * Reads column 0 and uses the linear factor whatever the measure, then stores the result
	 * through the setter. Example: 80000 units at 500 per pixel give 160 pixels.
	 */
	int setThenGetHighFatalThresholdInPixels()	{	
		_highFatalThresholdInPixels = Math.round(_highFatalThresholdInServerUnit[_portIndex][0] / _verticalServerUnitsPerPixel);
		setHighFatalThresholdInPixels(_highFatalThresholdInPixels);
		return _highFatalThresholdInPixels;
	}

	int setThenGetHighWarningThresholdInPixels()	{
		_highWarningThresholdInPixels = Math.round(_highWarningThresholdInServerUnit[_portIndex][0] / _verticalServerUnitsPerPixel);
		setHighWarningThresholdInPixels(_highWarningThresholdInPixels);
		return _highWarningThresholdInPixels;
	}
	
	int setThenGetLowWarningThresholdInPixels()	{
		_lowWarningThresholdInPixels = Math.round(_lowWarningThresholdInServerUnit[_portIndex][0] / _verticalServerUnitsPerPixel);
		setLowWarningThresholdInPixels(_lowWarningThresholdInPixels);
		return _lowWarningThresholdInPixels;
	}
	
	int setThenGetLowFatalThresholdInPixels()	{	
		_lowFatalThresholdInPixels = Math.round(_lowFatalThresholdInServerUnit[_portIndex][0] / _verticalServerUnitsPerPixel);
		setLowFatalThresholdInPixels(_lowFatalThresholdInPixels);
		return _lowFatalThresholdInPixels;
	}
	
	/**
	 * Delegates to the graph renderer; the scaling code treats the result as KB per second.
	 */
	int getMaxBandwidthInKiloBytesPerSecond()	{
		return _portGraphRenderer.getMaxBandwidthInKiloBytesPerSecond();
	}

	/**
	 * Delegates to the horizontal scale renderer, which depends on the current time range.
	 */
	long getMillisecondsPerPixel()	{
		return _horizontalScaleRenderer.getMillisecondsPerPixel();
	}
	
	/**
	 * Converts by the current combo box selection, not by an argument. Example: 80000 on a 100000
	 * KB/s port is 80 (percent) for utilization and 80 (MB/s) for MB per second.
	 */
	private float _convertFromServerToUserUnits(float inValueInServerUnits)	{
		float highFatalThresholdInUserUnits;
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
				highFatalThresholdInUserUnits = 100.0f*inValueInServerUnits / (float) getMaxBandwidthInKiloBytesPerSecond();
				break;
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				// MB per second
				highFatalThresholdInUserUnits = inValueInServerUnits / 1000.0f;
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				// Log measures are stored at 10000 times the user value, so 100 server units read
				// as 0.01.
				highFatalThresholdInUserUnits = inValueInServerUnits / 10000.0f;
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex() in _convertFromServerToUserUnits()");
				// -1 marks an unexpected selection; the stack trace is logged at critical level.
				highFatalThresholdInUserUnits = -1;
				break;
		}	
		return highFatalThresholdInUserUnits;
	}	

	/**
	 * Linear measures divide by the units-per-pixel factor; log measures give one tenth of the
	 * graph height per decade, offset by one decade.
	 */
	private int _convertFromServerToPixelUnits(float inValueInServerUnits)	{
		int highFatalThresholdInPixels;
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				highFatalThresholdInPixels = Math.round(inValueInServerUnits / _verticalServerUnitsPerPixel);
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				// Log scale: each tenth of the graph height is one decade.
				if(inValueInServerUnits==0)	{
					// Zero has no logarithm, so it maps to the bottom of the graph.
					highFatalThresholdInPixels = 0;
				}	
				else	{
					float binSize= _portGraphRenderer.getGraphHeight()/10.0f;
					// Example: graph height 200 gives binSize 20; a value of 100 is log10 2, plus
					// 1, times 20, so 60 pixels. A value of 1 lands at 20 pixels.
					highFatalThresholdInPixels = (int) Math.round(binSize * (Math.log(inValueInServerUnits)/Math.log(10.0)+1.0));					
				}
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex() in _convertFromServerToPixelUnits()");
				highFatalThresholdInPixels = -1;
				break;
		}	
		return highFatalThresholdInPixels;
	}	
	
	/**
	 * Inverse mapping for text display; linear measures pass through server units, log measures go
	 * directly.
	 */
	private float _convertFromPixelToUserUnits(int inValueInPixelUnits)	{
		float highFatalThresholdInUserUnits;
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				// Example: 160 pixels at 500 units per pixel is 80000 units, then converted for
				// the current measure.
				float highFatalThresholdInServerUnits = inValueInPixelUnits * _verticalServerUnitsPerPixel;
				highFatalThresholdInUserUnits = _convertFromServerToUserUnits(highFatalThresholdInServerUnits);
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				// Values below the first decade read as zero.
				if(inValueInPixelUnits< _portGraphRenderer.getGraphHeight()/10.0f)	{
					// Heights below the first tenth of the graph fall below the value 1 in server
					// units and read as zero.
					highFatalThresholdInUserUnits = 0.0f;
				}	
				else	{
					float binSize= _portGraphRenderer.getGraphHeight()/10.0f;
					// Subtracting 5 combines the one-decade offset with the division by 10000.
					// Example: 60 pixels with binSize 20 gives 10^(3-5) = 0.01.
					highFatalThresholdInUserUnits = (float) Math.pow(10.0,(inValueInPixelUnits/binSize - 5.0f));
				}					
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex() in _convertFromPixelToUserUnits()");
				highFatalThresholdInUserUnits = -1;
				break;
		}	
		return highFatalThresholdInUserUnits;
	}	


	/**
	 * Inverse of _convertFromServerToPixelUnits, used to store dragged or recomputed thresholds in
	 * the arrays.
	 */
	private int _convertFromPixelToServerUnits(int inValueInPixelUnits)	{
		int highFatalThresholdInServerUnits;
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				// Example: 160 pixels at 500 units per pixel give 80000.
				highFatalThresholdInServerUnits = Math.round(inValueInPixelUnits * _verticalServerUnitsPerPixel);
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				// Log scale: each tenth of the graph height is one decade.
				if(inValueInPixelUnits< _portGraphRenderer.getGraphHeight()/10.0f)	{
					highFatalThresholdInServerUnits = 0;
				}	
				else	{
					float binSize= _portGraphRenderer.getGraphHeight()/10.0f;
					// Example: 60 pixels with binSize 20 gives 10^(3-1) = 100, matching the
					// forward conversion.
					highFatalThresholdInServerUnits = (int) Math.round(Math.pow(10.0,(inValueInPixelUnits/binSize-1.0f)));
				}					
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex() in _convertFromPixelToUserUnits()");
				highFatalThresholdInServerUnits = -1;
				break;
		}	
		return highFatalThresholdInServerUnits;
	}
	

	/**
	 * Sets the scale fields for the given measure without reading the combo box, except in the MB
	 * case, where the pixel conversion does read the current selection.
	 */
	final void _adjustVerticalScalingValues	(int inMeasureIndex)	{

		switch(inMeasureIndex) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
				_maxVerticalValueInServerUnits = getMaxBandwidthInKiloBytesPerSecond();
				_verticalServerUnitsPerPixel = _maxVerticalValueInServerUnits / _portGraphRenderer.getGraphHeight();
				_maxPossibleValueInPixels = _portGraphRenderer.getGraphHeight();
				break;
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
	    		int maxBandwidth=getMaxBandwidthInKiloBytesPerSecond();
	    		// The scale top comes from LinearScale for the current bandwidth, so the
	    		// units-per-pixel factor follows that scale rather than the raw bandwidth.
	    		_maxVerticalValueInServerUnits = LinearScale.getReasonableScaleForCurrentMaxValue(maxBandwidth);
				_verticalServerUnitsPerPixel = _maxVerticalValueInServerUnits / _portGraphRenderer.getGraphHeight();
				_maxPossibleValueInPixels = _convertFromServerToPixelUnits(getMaxBandwidthInKiloBytesPerSecond());								
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				// Log measures change only the maximum height; the units-per-pixel factor keeps
				// its last value.
				_maxPossibleValueInPixels = _portGraphRenderer.getGraphHeight();				
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from inMeasureIndex");
				break;
		}	
	}
	
   	/**
   	 * Maps combo box indices to the array column: transmit rows 0 and 2 share 0, receive rows 1
   	 * and 3 share 1, CRC is 4, loss of sync 3 and loss of signal 2. Unknown indices return -1.
   	 */
   	private int _getPTCMeasureTypeMapping(int inComboBoxMeasureIndex) {
		int ptcMeasureType;
		switch(inComboBoxMeasureIndex) {
			case UTILIZATION_TRANSMIT_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
				// Utilization Transmit or MB/second Transmit.
				ptcMeasureType = 0;
				break;		
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:			
				// UTILIZATION Receive or MB/second Receive:
				ptcMeasureType = 1;
				break;	
			case CRC_INDEX:
				// CRC
				ptcMeasureType = 4;
				break;	
			case LOSS_OF_SYNC_INDEX:
				// Loss of Sync
				ptcMeasureType = 3;
				break;	
			case LOSS_OF_SIGNAL_INDEX:
				// Loss of Signal
				ptcMeasureType = 2;
				break;	
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from inComboBoxMeasureIndex");
				ptcMeasureType = -1;
				break;
		}
		return ptcMeasureType;		
	}
	
	private void _setIntegrationTimeFromSlider()	{
		long unit = _horizontalScaleRenderer.getMillisecondsPerPixel();
		// Integer math in long. Example: slider 25 is 25*3600000/100 = 900000 ms; at 60000 ms per
		// pixel that is 15 pixels.
		int integrationTimeInPixels = (int) (((long) _averageSlider.getValue()*3600*1000)/100/unit);
		_portGraphRenderer.setIntegrationTimeInPixels(integrationTimeInPixels);
	}

	/**
	 * Linear measures show a rounded integer and log measures a float, because log values such as
	 * 0.01 would round to 0.
	 */
	private void _setHighFatalTextFieldText()	{
		// Change text of High TextField.
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				// Example: 160 pixels on a 100000 KB/s utilization graph at 500 units per pixel
				// gives 80.
				_highFatalTextField.setText(((new Integer(Math.round(_convertFromPixelToUserUnits(_highFatalThresholdInPixels)))).toString()));
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				_highFatalTextField.setText(((new Float(_convertFromPixelToUserUnits(_highFatalThresholdInPixels))).toString()));
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex()");
				break;
		}
	}
	
	/**
	 * Same display rule for the high warning field.
	 */
	private void _setHighWarningTextFieldText()	{
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				_highWarningTextField.setText(((new Integer(Math.round(_convertFromPixelToUserUnits(_highWarningThresholdInPixels)))).toString()));
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				_highWarningTextField.setText(((new Float(_convertFromPixelToUserUnits(_highWarningThresholdInPixels))).toString()));
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex()");
				break;
		}

	}
	
	/**
	 * Same display rule for the low warning field.
	 */
	private void _setLowWarningTextFieldText()	{
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				_lowWarningTextField.setText(((new Integer(Math.round(_convertFromPixelToUserUnits(_lowWarningThresholdInPixels)))).toString()));
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				_lowWarningTextField.setText(((new Float(_convertFromPixelToUserUnits(_lowWarningThresholdInPixels))).toString()));
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex()");
				break;
		}
	}
	
	/**
	 * Same display rule for the low fatal field.
	 */
	private void _setLowFatalTextFieldText()	{
		switch(_measureComboBox.getSelectedIndex()) {
			case UTILIZATION_TRANSMIT_INDEX:
			case UTILIZATION_RECEIVE_INDEX:
			case MB_PER_SECOND_TRANSMIT_INDEX:
			case MB_PER_SECOND_RECEIVE_INDEX:
				_lowFatalTextField.setText(((new Integer(Math.round(_convertFromPixelToUserUnits(_lowFatalThresholdInPixels)))).toString()));
				break;
			case CRC_INDEX:
			case LOSS_OF_SYNC_INDEX:
			case LOSS_OF_SIGNAL_INDEX:
				_lowFatalTextField.setText(((new Float(_convertFromPixelToUserUnits(_lowFatalThresholdInPixels))).toString()));
				break;
			default:
				Debug.printStackTrace(Debug.CRITICAL,"Got unexpected value from _measureComboBox.getSelectedIndex()");
				break;
		}			
	}


	/**
	 * Sets the high fatal threshold.
	 * Direction is one way graphic to user.  
	 * Updates appropriate textfield.
	 * 
	 * @param inHighFatalThreshold
	 */
	void setHighFatalThresholdInPixels(int inHighFatalThreshold)	{
		
		// The pixel value is always kept; the server array entry for the current port and measure
		// is updated except in fake data mode.
		_highFatalThresholdInPixels = inHighFatalThreshold;

		// If the check box is not selected, park the stored threshold at the scale maximum.
		if (!_highFatalCheckBox.isSelected())	{
			// In fake data mode the server arrays are left unchanged.
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				// A cleared high threshold is stored at the scale maximum, rounded to an int.
				_highFatalThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = Math.round(_maxVerticalValueInServerUnits);
			}
			_highFatalTextField.setText(NONE);
		}	
		else	{       
			// Store the threshold in server units.
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				// Enabled thresholds are stored from the pixel height; for log measures heights
				// under a tenth of the graph store 0.
				_highFatalThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = _convertFromPixelToServerUnits(_highFatalThresholdInPixels);
			}
			_setHighFatalTextFieldText();
		}	
		
		// Handle updating crossings text field:
		if (_trendCheckBox.isSelected())	{
			// The crossing dates depend on thresholds only while the trend is shown.
			setCrossingsTextFieldContent();
		}
	}
	
	/**
	 * Same flow as the high fatal setter, for the high warning threshold.
	 */
	void setHighWarningThresholdInPixels(int inHighWarningThreshold)	{

		_highWarningThresholdInPixels = inHighWarningThreshold;
		
		// If the check box is not selected, park the stored threshold at the scale maximum.
		if (!_highWarningCheckBox.isSelected())	{
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				_highWarningThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = Math.round(_maxVerticalValueInServerUnits);
			}
			_highWarningTextField.setText(NONE);
		}	
		else	{       
			// Store the threshold in server units.
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				_highWarningThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = _convertFromPixelToServerUnits(_highWarningThresholdInPixels);
			}
			_setHighWarningTextFieldText();
		}	
		
		// Handle updating crossings text field:
		if (_trendCheckBox.isSelected())	{
			setCrossingsTextFieldContent();
		}
	}

	/**
	 * Same flow for the low warning threshold, except that a cleared value is parked at the scale
	 * minimum.
	 */
	void setLowWarningThresholdInPixels(int inLowWarningThreshold)	{

		_lowWarningThresholdInPixels = inLowWarningThreshold;
		
		// If the check box is not selected, park the stored threshold at the scale minimum.
		if (!_lowWarningCheckBox.isSelected())	{
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				// The minimum is 0, so a cleared low threshold stores 0.
				_lowWarningThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = Math.round(_minVerticalValueInServerUnits);
			}
			_lowWarningTextField.setText(NONE);
		}	
		else	{   
			// Store the threshold in server units.
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				_lowWarningThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = _convertFromPixelToServerUnits(_lowWarningThresholdInPixels);
			}
			_setLowWarningTextFieldText();
		}	
		
		// Handle updating crossings text field:
		if (_trendCheckBox.isSelected())	{
			setCrossingsTextFieldContent();
		}
	}

	/**
	 * Same flow for the low fatal threshold, also parked at the minimum when cleared.
	 */
	void setLowFatalThresholdInPixels(int inLowFatalThreshold)	{

		_lowFatalThresholdInPixels = inLowFatalThreshold;
		
		// If the check box is not selected, park the stored threshold at the scale minimum.
		if (!_lowFatalCheckBox.isSelected())	{
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				_lowFatalThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = Math.round(_minVerticalValueInServerUnits);
			}
			_lowFatalTextField.setText(NONE);
		}	
		else	{   
			// Store the threshold in server units.
			if (!PerformanceModel.getInstance().isFakeDataMode())	{
				_lowFatalThresholdInServerUnit[_portIndex][_getPTCMeasureTypeMapping(_measureComboBox.getSelectedIndex())] = _convertFromPixelToServerUnits(_lowFatalThresholdInPixels);
			}
			_setLowFatalTextFieldText();
		}	
		
		// Handle updating crossings text field:
		if (_trendCheckBox.isSelected())	{
			setCrossingsTextFieldContent();
		}
	}
	
	/**
	 * Picks a coarser date pattern the further ahead the offset is, then adds the offset to
	 * _timeZero.
	 */
	private String _getSensibleDate(long inIncrementalTime)	{

		SimpleDateFormat dateFormat = null;
		// Thresholds: under 4 hours shows hour:minute, under 2 days adds month and day, under 20
		// days shows month and day, otherwise month and two-digit year. Example: a 3-hour offset
		// gives "HH:mm".
		if (inIncrementalTime < 4*1000*3600)	{
			//use 2:14 format
			dateFormat = new SimpleDateFormat("HH:mm");
		}
		else if (inIncrementalTime < 2*24*1000*3600)	{
			// use Mar 21 2:45
			dateFormat = new SimpleDateFormat("MMM d HH:mm");
		}
		else if (inIncrementalTime < 20*24*1000*3600)	{
			// use Mar 21
			dateFormat = new SimpleDateFormat("MMM d");
		}
		else	{
			// use Mar '03
			// Two single quotes will result in a single quote appearing.
			dateFormat = new SimpleDateFormat("MMM ''yy");
		}
		// Dates are shown in the client's default time zone.
		dateFormat.setTimeZone(TimeZone.getDefault());
		// The offset is counted from _timeZero.
		long predictedTime = _timeZero+inIncrementalTime;
		return dateFormat.format(new Date(predictedTime));
	}
	
	/**
	 * Builds the crossing text only while the trend is shown; otherwise it empties the field.
	 */
	void setCrossingsTextFieldContent() {
		long incrementalTime=0;
		
		if (_trendCheckBox.isSelected())	{
			
			String crossingsText="";
			long unit = _horizontalScaleRenderer.getMillisecondsPerPixel();

			// A delta of 0 is treated as no crossing; unchecked thresholds are skipped too.
			if (_portGraphRenderer.getHighWarningCrossingDeltaFromNow()!=0 && _highWarningCheckBox.isSelected())	{
				// Converts the renderer's pixel delta to milliseconds. Example: 120 pixels at
				// 60000 ms per pixel is 2 hours.
				incrementalTime = unit * _portGraphRenderer.getHighWarningCrossingDeltaFromNow();
				
				Object[] localizeMessageFormat = new Object[] {
					_getSensibleDate(incrementalTime) + " "
				};
				// Entries are appended in the order high warning, high fatal, low warning, low
				// fatal.
				crossingsText += rm.getString(HIGH_WARNING_KEY,localizeMessageFormat);
			}
			
			if (_portGraphRenderer.getHighFatalCrossingDeltaFromNow()!=0 && _highFatalCheckBox.isSelected())	{
				incrementalTime = unit * _portGraphRenderer.getHighFatalCrossingDeltaFromNow();
				
				Object[] localizeMessageFormat = new Object[] {
					_getSensibleDate(incrementalTime) + " "
				};
				crossingsText += rm.getString(HIGH_CRITICAL_KEY,localizeMessageFormat);
			}

			if (_portGraphRenderer.getLowWarningCrossingDeltaFromNow()!=0 && _lowWarningCheckBox.isSelected())	{
				incrementalTime = unit * _portGraphRenderer.getLowWarningCrossingDeltaFromNow();
				
				Object[] localizeMessageFormat = new Object[] {
					_getSensibleDate(incrementalTime) + " "
				};
				crossingsText += rm.getString(LOW_WARNING_KEY,localizeMessageFormat);				
			}
			
			if (_portGraphRenderer.getLowFatalCrossingDeltaFromNow()!=0 && _lowFatalCheckBox.isSelected())	{
				incrementalTime = unit * _portGraphRenderer.getLowFatalCrossingDeltaFromNow();
				
				Object[] localizeMessageFormat = new Object[] {
					_getSensibleDate(incrementalTime) + " "
				};
				crossingsText += rm.getString(LOW_CRITICAL_KEY,localizeMessageFormat);		
			}
			// An empty string results when no threshold is crossed.
			_crossingsTextField.setText(crossingsText);

		}
		else	{
			_crossingsTextField.setText("");
		}

	}

	/**
	 * The graph starts to the right of the vertical scale, which sits on the west side; vertically
	 * it starts at 0.
	 */
	int getFirstGraphPosition(boolean inVertical)	{
		if (inVertical)	{
			return 0;
		}
		else	{
			return _verticalScaleRenderer.getWidth();
		}
	}

	/**
	 * Return pixel position along axis of last line chart position.
	 * Y axis counts from bottom.  X set from part of histogram.
	 * 
	 * @param inVertical
	 * @return position for where line chart last shows up.
	 */
	int getLastLineChartPosition(boolean inVertical)	{
		if (inVertical)	{
			return 0;
		}
		else	{
			// Line chart end: scale width plus the renderer's line chart width.
			return _verticalScaleRenderer.getWidth() + _portGraphRenderer.getLineChartWidth();
		}
	}
	
	/**
	 * Return pixel position along axis of last chart position.
	 * Y axis counts from bottom.  X set from part of histogram.
	 * 
	 * @param inVertical
	 * @return position for where [line] chart last shows up.
	 */
	int getLastChartPosition(boolean inVertical)	{
		if (inVertical)	{
			return 0;
		}
		else	{
			// Chart end: scale width plus the renderer's total chart width.
			return _verticalScaleRenderer.getWidth() + _portGraphRenderer.getTotalChartWidth();
		}
	}


    /**
     * Put the data, as represented in the model, into the appropriate controls.
 	 *
 	 * Get last set of performance threshold values from server if discovery on.
     */
    protected void ddxDataToControls() {

		// Users with role 1, or with discovery off, skip the fetch, leaving thresholds null and
		// the controls as disabled at build time.
		if (_discoveryOn && _userRole!=1)	{
			try {
				// The cast requires the node key passed at initialization to implement IKey.
				_performanceThresholds=_persistedPerformanceAPI.getPersistedThresholdData(_clientToken, (IKey) _nodeKey);
			}
			catch (RemoteException exception) {
				Debug.println(Debug.INFORMATIONAL,"RemoteException in DetailedPerformanceDialog.ddxDataToControls() " + exception.toString());
				// On a remote failure the frame handles it. Thresholds stay null, so the threshold
				// controls are cleared and disabled below.
				PerformanceFrame.handleFailure(this);
			}
			catch (SANMgrException exception) {
				Debug.println(Debug.INFORMATIONAL,"SANMgrException in DetailedPerformanceDialog.ddxDataToControls() " + exception.toString());
				// Thresholds stay null after either failure, so the null branch below runs.
				PerformanceFrame.handleFailure(this);
			}
			
			// If no threshold data, return:
			if (_performanceThresholds==null)	{
				// No thresholds were fetched for this node, so the threshold controls are
				// cleared and disabled. Nothing in this class re-enables them.
				_averageCheckBox.setEnabled(false);
				_applyToAllPortsCheckBox.setEnabled(false);
				_highFatalCheckBox.setSelected(false);
				_highFatalCheckBox.setEnabled(false);
				_highWarningCheckBox.setSelected(false);
				_highWarningCheckBox.setEnabled(false);
				_lowWarningCheckBox.setSelected(false);
				_lowWarningCheckBox.setEnabled(false);
				_lowFatalCheckBox.setSelected(false);
				_lowFatalCheckBox.setEnabled(false);
	
				Debug.println(Debug.INFORMATIONAL,"_performanceThresholds is null in DetailedPerformanceDialog.ddxDataToControls()");
				return;
			}
			
			// Keeps references to the fetched arrays, so later edits change the same arrays that
			// ddxControlsToData hands back.
			_runningAverageInSeconds = _performanceThresholds.getAveragingTime();
			_highFatalThresholdInServerUnit = _performanceThresholds.getHighFatalThreshold();
			_highWarningThresholdInServerUnit = _performanceThresholds.getHighWarningThreshold();
			_lowWarningThresholdInServerUnit = _performanceThresholds.getLowWarningThreshold();
			_lowFatalThresholdInServerUnit = _performanceThresholds.getLowFatalThreshold();
			
			_highFatalThresholdEnabled = _performanceThresholds.getActiveHighFatalThreshold();
			_highWarningThresholdEnabled = _performanceThresholds.getActiveHighWarningThreshold();
			_lowWarningThresholdEnabled = _performanceThresholds.getActiveLowWarningThreshold();
			_lowFatalThresholdEnabled = _performanceThresholds.getActiveLowFatalThreshold();		
		
			// Column 0 matches the initial combo box selection, Utilization Transmit, which maps
			// to 0.
			_highFatalCheckBox.setSelected(_highFatalThresholdEnabled[_portIndex][0]);
			_highWarningCheckBox.setSelected(_highWarningThresholdEnabled[_portIndex][0]);
			_lowWarningCheckBox.setSelected(_lowWarningThresholdEnabled[_portIndex][0]);
			_lowFatalCheckBox.setSelected(_lowFatalThresholdEnabled[_portIndex][0]);
			
			// Initialize time range based on the values given the Performance Threshold class.
			float runningAverageInHours = _runningAverageInSeconds[_portIndex][0]/3600.0f;
			// The slider's change listener fires if the value changes, quantizing the stored
			// seconds as described in the listener.
			_averageTextField.setText((new Float(runningAverageInHours)).toString());
			_averageSlider.setValue((int) (100.0f*(runningAverageInHours)));
			
			// Adjust Running Average on Renderer.
			long unit = _horizontalScaleRenderer.getMillisecondsPerPixel();
			// Needs the milliseconds per pixel set by the setTimeRange call made just before this
			// method.
			int integrationTimeInPixels = (int) ((runningAverageInHours*(3600*1000))/unit);
			_portGraphRenderer.setIntegrationTimeInPixels(integrationTimeInPixels);
			
			float highFatalThresholdInServerUnits = _highFatalThresholdInServerUnit[_portIndex][0];
			_convertFromServerToUserUnits(highFatalThresholdInServerUnits);
			
			// The text fields use the current pixel fields, which resize and measure handling
			// recompute later.
			if (!_highFatalCheckBox.isSelected())	{
				_highFatalTextField.setText(NONE);
			}
			else	{
				_setHighFatalTextFieldText();
			}	
			
			if (!_highWarningCheckBox.isSelected())	{
				_highWarningTextField.setText(NONE);
			}
			else	{
				_setHighWarningTextFieldText();					
			}

			if (!_lowWarningCheckBox.isSelected())	{
				_lowWarningTextField.setText(NONE);
			}
			else	{
				_setLowWarningTextFieldText();
			}

			if (!_lowFatalCheckBox.isSelected())	{
				_lowFatalTextField.setText(NONE);
			}
			else	{
				_setLowFatalTextFieldText();
			}

			// The measure combo box starts on Utilization Transmit.
			_adjustVerticalScalingValues(UTILIZATION_TRANSMIT_INDEX);
			// Same factor _adjustVerticalScalingValues just computed for Utilization Transmit.
			_verticalServerUnitsPerPixel = _maxVerticalValueInServerUnits / _portGraphRenderer.getGraphHeight();
			
			// The renderer is told directly because setSelected fires no action events.
			_portGraphRenderer.setHighFatalThresholdEnabled(_highFatalThresholdEnabled[_portIndex][0]);
			_portGraphRenderer.setHighWarningThresholdEnabled(_highWarningThresholdEnabled[_portIndex][0]);
			_portGraphRenderer.setLowWarningThresholdEnabled(_lowWarningThresholdEnabled[_portIndex][0]);
			_portGraphRenderer.setLowFatalThresholdEnabled(_lowFatalThresholdEnabled[_portIndex][0]);	
		}
	}

    /**
     * Get the data out of the controls and into the model.
     */
    public void ddxControlsToData() {

    	// No threshold data, no way to send back.
    	if (_performanceThresholds==null)	{
    		// No fetched object, nothing to send.
    		return;
    	}

    	// Copies the current port's values across ports before the arrays are written into the
    	// thresholds object.
    	_applyToAllPorts();
    	
		// The arrays are assigned back to the object that was fetched.
		_performanceThresholds.setAveragingTime(_runningAverageInSeconds);
		_performanceThresholds.setHighFatalThreshold(_highFatalThresholdInServerUnit);
		_performanceThresholds.setHighWarningThreshold(_highWarningThresholdInServerUnit);
		_performanceThresholds.setLowWarningThreshold(_lowWarningThresholdInServerUnit);
		_performanceThresholds.setLowFatalThreshold(_lowFatalThresholdInServerUnit);
		_performanceThresholds.setActiveHighFatalThreshold(_highFatalThresholdEnabled);
		_performanceThresholds.setActiveHighWarningThreshold(_highWarningThresholdEnabled);
		_performanceThresholds.setActiveLowWarningThreshold(_lowWarningThresholdEnabled);
		_performanceThresholds.setActiveLowFatalThreshold(_lowFatalThresholdEnabled);
		
		try {
			// The object is cast to the PerformanceThresholds class before sending; a remote or
			// server failure is handed to PerformanceFrame.
			_persistedPerformanceAPI.setPersistedThresholdData(_clientToken, (IKey)_nodeKey, (PerformanceThresholds) _performanceThresholds);
		}
		catch (RemoteException exception) {
			Debug.println(Debug.INFORMATIONAL,"RemoteException in DetailedPerformanceDialog.ddxControlsToData() " + exception.toString());
			PerformanceFrame.handleFailure(this);
			// Returns after reporting; there is no retry.
			return;
		}
		catch (SANMgrException exception) {
			Debug.println(Debug.INFORMATIONAL,"SANMgrException in DetailedPerformanceDialog.ddxControlsToData() " + exception.toString());
			PerformanceFrame.handleFailure(this);
			return;
		}

	}
	
	/**
	 * For each flagged column, copies the current port's averaging time, enabled flags and four
	 * thresholds to every port, including itself.
	 */
	private void _applyToAllPorts()	{
		int portIndex=0;
		// Port count is the row count of the enabled array.
		int portCount = _highFatalThresholdEnabled.length;
		

		// The columns processed are 0 to 4, named by the combo box index constants.
		if (_applyToAllPorts[UTILIZATION_TRANSMIT_INDEX])	{
			for (portIndex=0; portIndex<portCount; portIndex++)	{
				_runningAverageInSeconds[portIndex][UTILIZATION_TRANSMIT_INDEX] = _runningAverageInSeconds[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_highFatalThresholdEnabled[portIndex][UTILIZATION_TRANSMIT_INDEX] = _highFatalThresholdEnabled[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_highWarningThresholdEnabled[portIndex][UTILIZATION_TRANSMIT_INDEX] = _highWarningThresholdEnabled[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_lowWarningThresholdEnabled[portIndex][UTILIZATION_TRANSMIT_INDEX] = _lowWarningThresholdEnabled[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_lowFatalThresholdEnabled[portIndex][UTILIZATION_TRANSMIT_INDEX] = _lowFatalThresholdEnabled[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_highFatalThresholdInServerUnit[portIndex][UTILIZATION_TRANSMIT_INDEX] = _highFatalThresholdInServerUnit[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_highWarningThresholdInServerUnit[portIndex][UTILIZATION_TRANSMIT_INDEX] = _highWarningThresholdInServerUnit[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_lowWarningThresholdInServerUnit[portIndex][UTILIZATION_TRANSMIT_INDEX] = _lowWarningThresholdInServerUnit[_portIndex][UTILIZATION_TRANSMIT_INDEX];
				_lowFatalThresholdInServerUnit[portIndex][UTILIZATION_TRANSMIT_INDEX] = _lowFatalThresholdInServerUnit[_portIndex][UTILIZATION_TRANSMIT_INDEX];
			}
		}
		if (_applyToAllPorts[UTILIZATION_RECEIVE_INDEX])	{
			for (portIndex=0; portIndex<portCount; portIndex++)	{
				_runningAverageInSeconds[portIndex][UTILIZATION_RECEIVE_INDEX] = _runningAverageInSeconds[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_highFatalThresholdEnabled[portIndex][UTILIZATION_RECEIVE_INDEX] = _highFatalThresholdEnabled[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_highWarningThresholdEnabled[portIndex][UTILIZATION_RECEIVE_INDEX] = _highWarningThresholdEnabled[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_lowWarningThresholdEnabled[portIndex][UTILIZATION_RECEIVE_INDEX] = _lowWarningThresholdEnabled[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_lowFatalThresholdEnabled[portIndex][UTILIZATION_RECEIVE_INDEX] = _lowFatalThresholdEnabled[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_highFatalThresholdInServerUnit[portIndex][UTILIZATION_RECEIVE_INDEX] = _highFatalThresholdInServerUnit[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_highWarningThresholdInServerUnit[portIndex][UTILIZATION_RECEIVE_INDEX] = _highWarningThresholdInServerUnit[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_lowWarningThresholdInServerUnit[portIndex][UTILIZATION_RECEIVE_INDEX] = _lowWarningThresholdInServerUnit[_portIndex][UTILIZATION_RECEIVE_INDEX];
				_lowFatalThresholdInServerUnit[portIndex][UTILIZATION_RECEIVE_INDEX] = _lowFatalThresholdInServerUnit[_portIndex][UTILIZATION_RECEIVE_INDEX];
			}
		}
		if (_applyToAllPorts[MB_PER_SECOND_TRANSMIT_INDEX])	{
			for (portIndex=0; portIndex<portCount; portIndex++)	{
				_runningAverageInSeconds[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _runningAverageInSeconds[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_highFatalThresholdEnabled[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _highFatalThresholdEnabled[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_highWarningThresholdEnabled[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _highWarningThresholdEnabled[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_lowWarningThresholdEnabled[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _lowWarningThresholdEnabled[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_lowFatalThresholdEnabled[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _lowFatalThresholdEnabled[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_highFatalThresholdInServerUnit[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _highFatalThresholdInServerUnit[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_highWarningThresholdInServerUnit[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _highWarningThresholdInServerUnit[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_lowWarningThresholdInServerUnit[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _lowWarningThresholdInServerUnit[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
				_lowFatalThresholdInServerUnit[portIndex][MB_PER_SECOND_TRANSMIT_INDEX] = _lowFatalThresholdInServerUnit[_portIndex][MB_PER_SECOND_TRANSMIT_INDEX];
			}
		}
		if (_applyToAllPorts[MB_PER_SECOND_RECEIVE_INDEX])	{
			for (portIndex=0; portIndex<portCount; portIndex++)	{
				_runningAverageInSeconds[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _runningAverageInSeconds[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_highFatalThresholdEnabled[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _highFatalThresholdEnabled[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_highWarningThresholdEnabled[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _highWarningThresholdEnabled[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_lowWarningThresholdEnabled[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _lowWarningThresholdEnabled[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_lowFatalThresholdEnabled[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _lowFatalThresholdEnabled[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_highFatalThresholdInServerUnit[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _highFatalThresholdInServerUnit[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_highWarningThresholdInServerUnit[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _highWarningThresholdInServerUnit[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_lowWarningThresholdInServerUnit[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _lowWarningThresholdInServerUnit[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
				_lowFatalThresholdInServerUnit[portIndex][MB_PER_SECOND_RECEIVE_INDEX] = _lowFatalThresholdInServerUnit[_portIndex][MB_PER_SECOND_RECEIVE_INDEX];
			}
		}
		// Column 4 is copied like the others when its flag is set.
		if (_applyToAllPorts[CRC_INDEX])	{
			for (portIndex=0; portIndex<portCount; portIndex++)	{
				_runningAverageInSeconds[portIndex][CRC_INDEX] = _runningAverageInSeconds[_portIndex][CRC_INDEX];
				_highFatalThresholdEnabled[portIndex][CRC_INDEX] = _highFatalThresholdEnabled[_portIndex][CRC_INDEX];
				_highWarningThresholdEnabled[portIndex][CRC_INDEX] = _highWarningThresholdEnabled[_portIndex][CRC_INDEX];
				_lowWarningThresholdEnabled[portIndex][CRC_INDEX] = _lowWarningThresholdEnabled[_portIndex][CRC_INDEX];
				_lowFatalThresholdEnabled[portIndex][CRC_INDEX] = _lowFatalThresholdEnabled[_portIndex][CRC_INDEX];
				_highFatalThresholdInServerUnit[portIndex][CRC_INDEX] = _highFatalThresholdInServerUnit[_portIndex][CRC_INDEX];
				_highWarningThresholdInServerUnit[portIndex][CRC_INDEX] = _highWarningThresholdInServerUnit[_portIndex][CRC_INDEX];
				_lowWarningThresholdInServerUnit[portIndex][CRC_INDEX] = _lowWarningThresholdInServerUnit[_portIndex][CRC_INDEX];
				_lowFatalThresholdInServerUnit[portIndex][CRC_INDEX] = _lowFatalThresholdInServerUnit[_portIndex][CRC_INDEX];
			}
		}		
	}
	
	/**
	 * Restores view options after the base class properties; if the time range key is missing,
	 * nothing else is read.
	 */
	public void fromProperties(Properties properties, String keyPrefix)
	{
		super.fromProperties(properties, keyPrefix);
		String timeRangeString = properties.getProperty(keyPrefix + "." + "timeRangeComboBox");
		if (timeRangeString == null)
			return;
		
		// A non-numeric stored index throws NumberFormatException.
		_timeRangeComboBox.setSelectedIndex(Integer.valueOf(timeRangeString).intValue());
        // A missing key reads as false, since Boolean.valueOf(null) is false.
        _trendCheckBox.setSelected(Boolean.valueOf(properties.getProperty(keyPrefix + "." + "trendCheckBox")).booleanValue());
        // The average box is restored only when discovery is on, the role is 2 and thresholds are loaded.
        if (_discoveryOn && _userRole==2 && _performanceThresholds!=null)	{
			// The average box is restored only if editing was allowed and thresholds loaded;
			// otherwise it keeps its current state.
			_averageCheckBox.setSelected(Boolean.valueOf(properties.getProperty(keyPrefix + "." + "averageCheckBox")).booleanValue());
        }
        _histogramCheckBox.setSelected(Boolean.valueOf(properties.getProperty(keyPrefix + "." + "histogramCheckBox")).booleanValue());
        
        // Stored keys are read into columns 0 to 4 of the flags.
        _applyToAllPorts[UTILIZATION_TRANSMIT_INDEX] = Boolean.valueOf(properties.getProperty(keyPrefix + "." + "applyToAllPortsTXCheckBox")).booleanValue();
        _applyToAllPorts[UTILIZATION_RECEIVE_INDEX] = Boolean.valueOf(properties.getProperty(keyPrefix + "." + "applyToAllPortsRXCheckBox")).booleanValue();
        _applyToAllPorts[MB_PER_SECOND_TRANSMIT_INDEX] = Boolean.valueOf(properties.getProperty(keyPrefix + "." + "applyToAllPortsLOSCheckBox")).booleanValue();
        _applyToAllPorts[MB_PER_SECOND_RECEIVE_INDEX] = Boolean.valueOf(properties.getProperty(keyPrefix + "." + "applyToAllPortsOOSCheckBox")).booleanValue();
        _applyToAllPorts[CRC_INDEX] = Boolean.valueOf(properties.getProperty(keyPrefix + "." + "applyToAllPortsCRCCheckBox")).booleanValue();
        // The box shows column 0, matching the initial measure selection.
        _applyToAllPortsCheckBox.setSelected(_applyToAllPorts[UTILIZATION_TRANSMIT_INDEX]);

        // setSelected fires no action events, so the renderer effects of each restored box are
        // applied here by hand.
        if (_averageCheckBox.isSelected())	{
			_portGraphRenderer.showRunningAverage(true);
			_averageSlider.setEnabled(true);
			_portGraphRenderer.repaint();
        }
        if (_histogramCheckBox.isSelected())	{
			_portGraphRenderer.showHistogram(true);
			_horizontalScaleRenderer.showHistogram(true);
        }
        if (_trendCheckBox.isSelected())	{
			_portGraphRenderer.showTrend(true);
			setCrossingsTextFieldContent();
			repaint();
        }
	}

	/**
	 * Writes the same keys fromProperties reads, as index strings and "true" or "false".
	 */
	public void toProperties(Properties properties, String keyPrefix)
	{
		super.toProperties(properties, keyPrefix);
		// The time range key is the one fromProperties checks first.
		properties.setProperty(keyPrefix + "." + "timeRangeComboBox", "" + _timeRangeComboBox.getSelectedIndex());
        properties.setProperty(keyPrefix + "." + "trendCheckBox", "" + _trendCheckBox.isSelected());
        properties.setProperty(keyPrefix + "." + "averageCheckBox", "" + _averageCheckBox.isSelected());
        properties.setProperty(keyPrefix + "." + "histogramCheckBox", "" + _histogramCheckBox.isSelected());
        properties.setProperty(keyPrefix + "." + "applyToAllPortsTXCheckBox", "" + _applyToAllPorts[UTILIZATION_TRANSMIT_INDEX]);
        properties.setProperty(keyPrefix + "." + "applyToAllPortsRXCheckBox", "" + _applyToAllPorts[UTILIZATION_RECEIVE_INDEX]);
        properties.setProperty(keyPrefix + "." + "applyToAllPortsLOSCheckBox", "" + _applyToAllPorts[MB_PER_SECOND_TRANSMIT_INDEX]);
        properties.setProperty(keyPrefix + "." + "applyToAllPortsOOSCheckBox", "" + _applyToAllPorts[MB_PER_SECOND_RECEIVE_INDEX]);
        properties.setProperty(keyPrefix + "." + "applyToAllPortsCRCCheckBox", "" + _applyToAllPorts[CRC_INDEX]);
	}

}
