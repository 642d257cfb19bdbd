/*
 * Draws one port's performance measure as a time line chart, with an optional histogram over a
 * draggable time window, a running average, a least-squares trend and four draggable threshold
 * bands. setTimeRange gets the data in one of three ways: hourly PerformanceData, persisted string
 * records fetched through IPerformance, or random data in fake data mode. It converts that data
 * into the shared _average, _timeStamp and _data arrays that every compute method and
 * paintComponent read. initializeHistogramIndividualGraphRenderer must run after construction to
 * supply the token and API and start the first fetch. A mouse press picks a drag target, a drag
 * moves it and pushes thresholds to the dialog, and a release clears it.
 */
package com.braderex.newclient.option.performance.view.persisted;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.PersistedData;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.option.performance.view.realtime.PerformanceFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

//
// HistogramIndividualGraphRenderer
public class HistogramIndividualGraphRenderer
    extends JPanel
    implements ActionListener, MouseInputListener
{


  //
  // Attributes
    private DetailedPerformanceDialog _dialog;
  /**
   * While false, no threshold bands, lines or grab handles are drawn, and a press never starts a
   * threshold drag.
   */
  private boolean _discoveryOn;
  private long _clientToken; // needed for server call to get persisted performance data from the SAN manager
  /**
   * When this equals 1, thresholds are neither drawn nor editable. Any other value allows both,
   * provided _discoveryOn is true and the dialog reports the threshold feature as available.
   */
  private int _userRole;
  private IPerformance _persistedPerformanceAPI; // needed for server call to get persisted performance data from the SAN manager
  /**
   * Created only when a persisted range returned no data. After 5 seconds it runs actionPerformed,
   * which stops it and sets it back to null.
   */
  private Timer _timer;
  /**
   * While true, paintComponent draws only the background and the range-switch message, then
   * returns before any chart content.
   */
  private boolean _paintDataNotPersistedYetMessage;
  /**
   * Panel height and line chart width at the last resize. The resize listener scales thresholds
   * and histogram bounds by the ratio of the new size to these.
   */
  int _oldPanelHeight;
  int _oldPanelWidth;
  int _oldLineChartWidth;
  /**
   * Panel size when fake data was last generated. paintComponent regenerates the fake data when
   * the size differs, because the fake arrays are sized to the line chart width.
   */
  private int _oldDebugPanelHeight;
  private int _oldDebugPanelWidth;
  /**
   * True until the first paintComponent call, so fake data is not generated while the constructor
   * and initializer run before the panel has a size.
   */
  private boolean _doNotComputeDebugDataYet; 
  //
  // Attributes for real data - DO NOT WORK WITH FAKE DATA
  private PerformanceData[] _orderedHourlyPerformanceData;   // hourly persisted data from the SAN manager
  /**
   * Each record is parsed through PersistedData; a null slot marks the end of the valid records.
   */
  private String[] _persistedPerformanceData;   // persisted data from the SAN manager
  /**
   * A zero entry marks the end of the valid samples, and every loop over the samples stops there.
   */
  private long[] _timeStamp;   // convert from persisted performance data, corresponding to X axis values
  /**
   * Newest sample timestamp. It maps to the right edge of the line chart, and every pixel position
   * is measured back from it using the dialog's milliseconds per pixel.
   */
  private long _timeZero;
   //
  // Attributes for persisted data
  private int[][] _data;   // distribution bins: converted from persisted data, or generated random data in fake data mode
  /**
   * _data above is indexed [sample][bin] with ten bins, and is null in the hourly model, where the
   * histogram bins the averages instead. In fake data mode _average holds pixel heights; otherwise
   * it holds server units that are divided by _getServerUnitPerPixel when drawn, and paint skips
   * segments touching -1.
   */
  private int[] _average;   // computed average of generated random data, OR converted from persisted data
  /**
   * Same length and units as _average, smoothed over _integrationTimeInPixels. It is null when
   * there is no data, which stops it from being drawn.
   */
  private int[] _runningAverage;
  /**
   * Ten bins holding whole percentages of the samples inside the histogram window; bin 0 is drawn
   * at the bottom.
   */
  private int[] _histogram;
  /**
   * 0 and 2 read transmit throughput, 1 and 3 receive throughput, and 4, 5 and 6 the values of
   * getCrcCount, getOosCount and getLosCount. Types 0 and 1 scale to the graph height, 2 and 3 to
   * the dialog's maximum possible value, and 4 to 6 use a log scale.
   */
  private int _measureType;
  /**
   * 0 selects the hourly model, and any positive value is passed to the server as a persisted
   * range. The -1 set in the constructor makes the first setTimeRange(0) pass its same-value
   * check.
   */
  private int _timeRange;
  /**
   * Converted to milliseconds through the dialog's scale outside fake data mode. In fake data mode
   * a width of 0 or 1 leaves every value unsmoothed.
   */
  private int _integrationTimeInPixels;   // used by running average computation
  /**
   * True until the first paint with the trend shown. While it is set,
   * computeLinearRegressionAndCrossings skips the fit and zeroes every crossing.
   */
  private boolean _doNotComputeTrendYet;
   //
  private boolean _firstPainting;
  /**
   * A disabled threshold is not drawn, cannot be grabbed, gets no crossing and is ignored as a
   * bound by the adjust methods.
   */
  private boolean _highFatalThresholdEnabled;
  private boolean _highWarningThresholdEnabled;
  private boolean _lowWarningThresholdEnabled;
  private boolean _lowFatalThresholdEnabled;
  /**
   * Thresholds in pixels above the graph floor. While dragging, the adjust methods keep them
   * ordered low fatal, low warning, high warning, high fatal from bottom to top, and a resize
   * scales them with the graph height.
   */
  int _highFatalThreshold;
  int _highWarningThreshold;
  int _lowWarningThreshold;
  int _lowFatalThreshold;
  /**
   * X pixel where the trend line meets each threshold, counted from the left edge of the line
   * chart; 0 means no crossing.
   */
  private int _highFatalCrossing;
  private int _highWarningCrossing;
  private int _lowWarningCrossing;
  private int _lowFatalCrossing;
  /**
   * Showing the histogram narrows the line chart by HISTOGRAM_WIDTH, which changes every
   * computation based on that width.
   */
  private boolean _showHistogram;
  private boolean _showRunningAverage;
  boolean _showTrend;
  /**
   * Trend intercept and slope in pixel units, for y = _aTrend + _bTrend * x with x in line chart
   * pixels.
   */
  private float _aTrend;
  private float _bTrend;
   //
  int _firstHistogramTimeInPixels;
  /**
   * Together with the first bound above, these are the x bounds of the histogram window in line
   * chart pixels. After a drag the first is never right of the last. The first histogram paint
   * places them at 60% and 95% of the width.
   */
  int _lastHistogramTimeInPixels;
  /**
   * Set when the histogram is switched on before any histogram exists, so that the next paint sets
   * the default window bounds.
   */
  private boolean _firstHistogramPainting;
  /**
   * Holds one of the codes below from mousePressed until mouseReleased; the codes are only
   * compared for equality.
   */
  private int _dragState;
    private final int NO_DRAG = 2225;
    private final int FIRST_HISTOGRAM_TIME_DRAG = 2226;
    private final int LAST_HISTOGRAM_TIME_DRAG = 2227;
    private final int HIGH_FATAL_THRESHOLD_DRAG = 5218;
    private final int HIGH_WARNING_THRESHOLD_DRAG = 5219;
    private final int LOW_WARNING_THRESHOLD_DRAG = 5220;
    private final int LOW_FATAL_THRESHOLD_DRAG = 5221;
   //
  private Object _nodeKey; // needed for server call to get persisted performance data from the SAN manager
  /**
   * Also selects the port entry in each hourly PerformanceData array and in its maximum bandwidth
   * array.
   */
  private int _portIndex; // needed for server call to get persisted performance data from the SAN manager
   //
  private boolean _newHistogramAndThresholds;


  //
  // Constants
  static final int GRAPH_INSET = 2;
  /**
   * Right-hand strip that holds the threshold grab icons; it is painted gray.
   */
  private final int PADDING_FOR_THRESHOLD_WIDGETS = 20;
  /**
   * Width taken from the line chart for the histogram bars while the histogram is shown.
   */
  private final int HISTOGRAM_WIDTH = 100;
  /**
   * Half-width of the band around a line within which a press grabs it or the cursor changes. The
   * tests are strict, so the band covers 5 pixels on either side.
   */
  private final int DRAGGING_FIRST_CLICK_PRECISION = 6;
  /**
   * The two label strings below are looked up through this manager once, when the class loads.
   */
  private static IResourceManager rm = CommonResourceManager.getInstance();
  private static final String _KEY_PREFIX = "histogramIndividualGraphRenderer.";
  private static final String _TEXT_POSTFIX = ".text";
  private static final String TIME_RANGE_SWITCH_KEY = _KEY_PREFIX + "timeRangeSwitch" + _TEXT_POSTFIX;
  private static final String HISTOGRAM_RANGE_KEY = _KEY_PREFIX + "histogramRange" + _TEXT_POSTFIX;
  //
  private static final String TIME_RANGE_SWITCH = rm.getString(TIME_RANGE_SWITCH_KEY);
  private static final String HISTOGRAM_RANGE = rm.getString(HISTOGRAM_RANGE_KEY);


  //
  // Constructors
  public HistogramIndividualGraphRenderer( DetailedPerformanceDialog inDialog, int inUserRole, Object inKey, int inPortIndex, boolean inDiscoveryOn )
  {
    //
    _dialog = inDialog;
    // Only references are stored here; no data is fetched until the initializer runs.
    _nodeKey = inKey;
    _portIndex = inPortIndex;
    _discoveryOn = inDiscoveryOn;
    _userRole = inUserRole;
    _firstPainting = true;
    _dragState = NO_DRAG;
    // Both listeners feed press, drag, move and release events to this object's callbacks.
    addMouseListener(this);
    addMouseMotionListener(this);
      _doNotComputeDebugDataYet = true;
      _doNotComputeTrendYet = true;
      // These three calls return at once because their flags start false, leaving the histogram,
      // trend and running average hidden.
      showHistogram(false);
      showTrend(false);
      showRunningAverage(false);
      // Makes the first paint compute the histogram and, in fake data mode, draw random
      // thresholds.
      _newHistogramAndThresholds = true;
      //
      _highFatalThresholdEnabled = true;
      _highWarningThresholdEnabled = true;
      _lowWarningThresholdEnabled = true;
      _lowFatalThresholdEnabled = true;
      //
      _measureType = -1;
      setMeasureType(0);
      //
      _timeRange = -1;
    // The panel has no layout yet, so these sizes are usually zero, and the zero checks in the
    // listener skip scaling on the first real size.
    Dimension panelSize = getSize();
      _oldPanelWidth = panelSize.width;
      _oldPanelHeight = panelSize.height;
      _oldLineChartWidth = getLineChartWidth();
      addComponentListener (new ComponentAdapter() {
        public void componentResized (ComponentEvent evt) {
          Dimension thePanelSize = getSize();
            // Keeps each threshold at the same fraction of the graph height. Old and new panel
            // heights of 204 and 304 give graph heights of 200 and 300, so a threshold of 100
            // becomes 150; integer division truncates.
            int graphHeight = thePanelSize.height - GRAPH_INSET * 2;
            int oldGraphHeight = _oldPanelHeight - GRAPH_INSET * 2;
            if (_oldPanelHeight != 0) {
              _highFatalThreshold = _highFatalThreshold * graphHeight / oldGraphHeight;
              _highWarningThreshold = _highWarningThreshold * graphHeight / oldGraphHeight;
              _lowWarningThreshold = _lowWarningThreshold * graphHeight / oldGraphHeight;
              _lowFatalThreshold = _lowFatalThreshold * graphHeight / oldGraphHeight;
            }
            //
            if (_oldLineChartWidth != 0) {
              _firstHistogramTimeInPixels = _firstHistogramTimeInPixels * getLineChartWidth() / _oldLineChartWidth;
              _lastHistogramTimeInPixels = _lastHistogramTimeInPixels * getLineChartWidth() / _oldLineChartWidth;
            }
          // Stored after scaling so the next resize uses this size as its base.
          _oldPanelHeight = thePanelSize.height;
          _oldPanelWidth = thePanelSize.width;
          _oldLineChartWidth = getLineChartWidth();
          //
          if ( _showTrend == true )
              computeLinearRegressionAndCrossings();     // the crossings depend on the new chart size
        }
      });
  }


  //
  // Initializers
  void initializeHistogramIndividualGraphRenderer( Object inKey, long inClientToken, IPerformance inPersistedPerformanceAPI )
  {
    //
    _clientToken = inClientToken;
    // setTimeRange uses the token and API for the fetch, so they must be set first. With
    // _timeRange at -1, setTimeRange(0) always fetches.
    _persistedPerformanceAPI = inPersistedPerformanceAPI;
    setTimeRange(0);
  }

  // Regenerates the fake data
  public final void createNewDebugData()
  {
    // Does nothing until the first paint has happened.
    _computeDebugData();
  }

    // Makes the next painting recompute the histogram (and, in fake data mode, the thresholds).
    final void setNewHistogramAndThresholds()
    {
        _newHistogramAndThresholds = true;
    }
    
    /**
     * Reads the maximum bandwidth from the first sample of whichever model holds data, and falls
     * back to 100000 when neither does. The hourly model uses the per-port getMaxBandwidth array;
     * the persisted model uses field 0 of the port's parsed values.
     */
    int getMaxBandwidthInKiloBytesPerSecond()
    {    
        int maxBandwidth = 100000;
        if( _persistedPerformanceData == null || _persistedPerformanceData.length == 0 ) {    // ONDEMAND MODEL
            // Only slot 0 is read; the ordered array starts with the oldest sample.
            if( _orderedHourlyPerformanceData != null && _orderedHourlyPerformanceData[0] != null )
                maxBandwidth = _orderedHourlyPerformanceData[0].getMaxBandwidth()[_portIndex];
        }
        else {    // PERSISTED DATA MODEL
            String persistedPerformanceDataPoint = _persistedPerformanceData[0];
            if( persistedPerformanceDataPoint != null ) {
                int[] allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                maxBandwidth = allPerformanceDataByPortPoint[0];
            }
        }
        return maxBandwidth;
    }

    // Getters
    final int getHighFatalCrossingDeltaFromNow()
    {
        // The right edge of the line chart stands for now. The result is how many pixels beyond
        // now the crossing lies, and 0 if it is at or before now: a width of 500 and a crossing at
        // 620 give 120.
        if ( _highFatalCrossing < getLineChartWidth() )
            return 0;
        else
            return ( _highFatalCrossing - getLineChartWidth() );
    }
    /**
     * Same rule for the high warning crossing.
     */
    final int getHighWarningCrossingDeltaFromNow()
    {
        if ( _highWarningCrossing < getLineChartWidth() )
            return 0;
        else
            return ( _highWarningCrossing - getLineChartWidth() );
    }
    /**
     * Same rule for the low warning crossing.
     */
    final int getLowWarningCrossingDeltaFromNow()
    {
        if ( _lowWarningCrossing < getLineChartWidth() )
            return 0;
        else
            return ( _lowWarningCrossing - getLineChartWidth() );
    }
    /**
     * Same rule for the low fatal crossing.
     */
    final int getLowFatalCrossingDeltaFromNow()
    {
        if ( _lowFatalCrossing < getLineChartWidth() )
            return 0;
        else
            return ( _lowFatalCrossing - getLineChartWidth() );
    }


  //
  // Operations
    void showHistogram( boolean inShowHistogram )
    {
        // The same-value guard stops repeated calls from regenerating data.
        if (_showHistogram == inShowHistogram) {
            return;
        }
        _showHistogram = inShowHistogram;
        // Computed only when no histogram exists yet. The bounds may still be zero here; the first
        // histogram paint sets the default bounds and recomputes.
        if( _showHistogram == true && _histogram == null ) {
            _computeHistogram();
            _firstHistogramPainting = true;
        }
        if ( PerformanceModel.getInstance().isFakeDataMode() ) {    // the line chart width changed, so regenerate the fake data
            _computeDebugData();
        }
        // Crossings are positions on the line chart, whose width just changed by HISTOGRAM_WIDTH.
        if ( _showTrend == true )
            computeLinearRegressionAndCrossings();
        repaint();
    }
    
    /**
     * The threshold enable setters only repaint. Crossings are recomputed only on the next call of
     * computeLinearRegressionAndCrossings.
     */
    void setHighFatalThresholdEnabled (boolean inHighFatalThresholdEnabled) {
        _highFatalThresholdEnabled = inHighFatalThresholdEnabled;
        repaint();
    }
    void setHighWarningThresholdEnabled (boolean inHighWarningThresholdEnabled) {
        _highWarningThresholdEnabled = inHighWarningThresholdEnabled;
        repaint();
    }
    void setLowWarningThresholdEnabled (boolean inLowWarningThresholdEnabled) {
        _lowWarningThresholdEnabled = inLowWarningThresholdEnabled;
        repaint();
    }
    void setLowFatalThresholdEnabled (boolean inLowFatalThresholdEnabled) {
        _lowFatalThresholdEnabled = inLowFatalThresholdEnabled;
        repaint();
    }
  
    /**
     * Builds _histogram from the samples inside the window between the two histogram bounds, then
     * turns the counts into percentages. Fake and persisted data sum their stored distribution
     * bins. The hourly model has no bins, so each of its averages is sorted into one of ten bins.
     * Each call allocates a fresh array, so earlier counts never carry over.
     */
    private void _computeHistogram()
    {
        // User wants to see the histogram of some portion of the bar graph
        int lineChartWidth = getLineChartWidth();
        // initialize the histogram
        _histogram = new int[10];
        //
        if ( _data != null ) {
            // In fake data mode _data has one column per pixel, so the pixel bounds index it
            // directly.
            if ( PerformanceModel.getInstance().isFakeDataMode() ) {    // for debugging only, FAKE DATA MODE
                for ( int horizontalIndex = _firstHistogramTimeInPixels; horizontalIndex <= _lastHistogramTimeInPixels; horizontalIndex++ ) {
                    for ( int verticalIndex = 0; verticalIndex < 10; verticalIndex++ ) {
                        _histogram[verticalIndex] += _data[horizontalIndex][verticalIndex];
                    }
                }
            }
            else {
                // PERSISTED DATA MODE
                if( _timeStamp.length == 0 )
                    return;
                // compute the conversion between timestamp and panel horizontal spacing unit
                long horizontalUnit = _dialog.getMillisecondsPerPixel();
                // Maps the pixel bounds back to timestamps, with the right edge at _timeZero. A
                // width of 500, a bound at 300 and 60000 ms per pixel give _timeZero minus
                // 12,000,000 ms.
                long firstHistogramTime = _timeZero - ( lineChartWidth - _firstHistogramTimeInPixels ) * horizontalUnit;
                long lastHistogramTime = _timeZero - ( lineChartWidth - _lastHistogramTimeInPixels ) * horizontalUnit;
                //
                for( int i = 0; i < _average.length && _timeStamp[i] != 0; i++ ) {    // timeStampInPixel = lineChartWidth - ( _timeZero - timestamp ) / horizontalUnit;
                    if ( _timeStamp[i] >= firstHistogramTime && _timeStamp[i] <= lastHistogramTime )
                        for ( int j = 0; j < 10; j++ )
                            _histogram[j] += _data[i][j];
                }
            }
        }
        else {
            // ON DEMAND MODEL
            if( _timeStamp.length == 0 )
                return;
            // compute the conversion between timestamp and panel horizontal spacing unit
            long horizontalUnit = _dialog.getMillisecondsPerPixel();
            long firstHistogramTime = _timeZero - ( lineChartWidth - _firstHistogramTimeInPixels ) * horizontalUnit;
            long lastHistogramTime = _timeZero - ( lineChartWidth - _lastHistogramTimeInPixels ) * horizontalUnit;
            // One hundredth of the maximum bandwidth, so dividing an average by it gives a whole
            // percentage. A maximum of 100000 gives 1000, and an average of 45500 becomes 45,
            // counted in bin 4.
            int vUnit = getMaxBandwidthInKiloBytesPerSecond() / 100;
                int value = 0;
            
            for( int i = 0; i < _average.length && _timeStamp[i] != 0; i++ ) {    // timeStampInPixel = lineChartWidth - ( _timeZero - timestamp ) / horizontalUnit;
                if ( _timeStamp[i] >= firstHistogramTime && _timeStamp[i] <= lastHistogramTime ) {
                    switch ( _measureType ) {
                        case 0 :
                        case 1 :
                        case 2 :
                        case 3 :
                                // percentage of the maximum bandwidth, 10% per bin
                                value = _average[i] / vUnit;
                                // Ten-percent bins; values of 100 or more fall into bin 9, and
                                // negative values into no bin.
                                if( value >= 90 )
                                        _histogram[9]++;
                                else if( value >= 80 )
                                        _histogram[8]++;
                                else if( value >= 70 )
                                        _histogram[7]++;
                                else if( value >= 60 )
                                        _histogram[6]++;
                                else if( value >= 50 )
                                        _histogram[5]++;
                                else if( value >= 40 )
                                        _histogram[4]++;
                                else if( value >= 30 )
                                        _histogram[3]++;
                                else if( value >= 20 )
                                        _histogram[2]++;
                                else if( value >= 10 )
                                        _histogram[1]++;
                                else if( value >= 0 )
                                        _histogram[0]++;
                                break;
                        case 4 :
                        case 5 :
                        case 6 :
                            // error counts, one decade per bin
                            value = _average[i];
                            // One decade per bin: 2500 is at least 1000 but below 10000, so it
                            // lands in bin 4, and 0 lands in bin 0.
                            if( value >= 100000000 )
                                _histogram[9]++;
                            else if( value >= 10000000 )
                                _histogram[8]++;
                            else if( value >= 1000000 )
                                _histogram[7]++;
                            else if( value >= 100000 )
                                _histogram[6]++;
                            else if( value >= 10000 )
                                _histogram[5]++;
                            else if( value >= 1000 )
                                _histogram[4]++;
                            else if( value >= 100 )
                                _histogram[3]++;
                            else if( value >= 10 )
                                _histogram[2]++;
                            else if( value >= 1 )
                                _histogram[1]++;
                            else if( value >= 0 )
                                _histogram[0]++;
                            break;
                        // The measure type does not change inside the loop, so the first in-window
                        // sample returns here with every bin still at 0.
                        default:
                                Debug.printStackTrace(Debug.CRITICAL,"missing case in switch statement in HistogramPortGraphRender._computeHistogram(), for value: " + _measureType);
                                return;
                    }
                }
            }
        }
        // An empty window leaves every bin at 0.
        int _total = 0;
        for( int i = 0; i < 10; i++ )
            _total += _histogram[i];
        if( _total == 0 )
            return;
        // convert the bin counts to percentages
        for( int i = 0; i < 10; i++ ) {
            // The long multiply avoids int overflow on large bin sums. Truncation can make the
            // percentages add up to less than 100: counts of 1, 1 and 1 give 33 each.
            _histogram[i] = (int)( 100L * _histogram[i] / _total );
        }
    }
  
  
    /**
     * Fits y = a + b x by least squares over the samples in pixel units. The sign of the slope
     * then decides which enabled thresholds the line can reach and where. Callers rerun it when
     * the data, the chart width, the thresholds or the trend flag change. With the trend hidden,
     * or not yet enabled by the first paint, every crossing is zeroed.
     */
    void computeLinearRegressionAndCrossings()
    {
        int lineChartWidth = getLineChartWidth();
        //
        if (true == _showTrend  && false == _doNotComputeTrendYet) {
            float sumX = 0;
            float sum3 = 0;         // sum of the squares of X
            float sumY = 0;
            float sumXY = 0;
            if( PerformanceModel.getInstance().isFakeDataMode() ) {
                //
                for ( int horizontalIndex = 0; horizontalIndex < lineChartWidth; horizontalIndex++ ) {
                    // In fake data mode x is the column index and y the average, which is already
                    // a pixel height.
                    sumX += horizontalIndex;
                    sum3 += ( horizontalIndex * horizontalIndex );
                    sumY += _average[horizontalIndex];
                    sumXY += ( horizontalIndex * _average[horizontalIndex] );
                }
                // Slope is (n Σxy − Σx Σy) / (n Σx² − (Σx)²) and intercept is (Σy − b Σx) / n. The
                // points (0,10), (1,12) and (2,14) give b = 12 / 6 = 2 and a = 30 / 3 = 10.
                int denominator = lineChartWidth;	// that's n
                //
                // all "iPanel" units
                // ( Yavg = a + bX )
                _bTrend = ( denominator * sumXY - sumX * sumY ) / ( denominator * sum3 - sumX * sumX );
                _aTrend = ( sumY - ( _bTrend * sumX ) ) / denominator;		// numerator = sumY - ( bsumX )
            }
            else {
                // for PERSISTED DATA MODEL and ON DEMAND MODEL
                float vUnit = 0;
                // Error measures have no linear pixel scale (vUnit 0), so the method returns here
                // and leaves the previous slope, intercept and crossings as they were.
                vUnit = _getServerUnitPerPixel();
                if( vUnit == 0 )
                    return;
                // compute the conversion between timestamp and panel horizontal spacing unit
                long horizontalUnit = _dialog.getMillisecondsPerPixel();
                float valueInPixel = 0;
                long timeStampInPixel = 0;
                int i = 0;
                for( i = 0; i < _average.length && _timeStamp[i] != 0; i++ ) {
                    valueInPixel = ( _average[i] / vUnit );
                    // Sample x position counted from the chart's left edge, with the newest sample
                    // at lineChartWidth. The y value is the average divided by server units per
                    // pixel.
                    timeStampInPixel = lineChartWidth - ( _timeZero - _timeStamp[i] ) / horizontalUnit;
                    sumX += timeStampInPixel;
                    sum3 += ( timeStampInPixel * timeStampInPixel );
                    sumY += valueInPixel;
                    sumXY += ( timeStampInPixel * valueInPixel );
                }
                // The number of samples before the first zero timestamp. With one sample or none,
                // the line is flat at zero.
                int denominator = i;
                // all "iPanel" units
                // ( Yavg = a + bX )
                if ( denominator <= 1 )
                    _bTrend = _aTrend = 0;
                else {
                    _bTrend = ( denominator * sumXY - sumX * sumY ) / ( denominator * sum3 - sumX * sumX );
                    _aTrend = ( sumY - ( _bTrend * sumX ) ) / denominator;		// numerator = sumY - ( bsumX )
                }
            }
            //
            // Compute all crossing potentials
            if ( _bTrend > 0 ) {    // advancing bandwidth
            //
                // Y = aTrend + bTrend*X
            //
                // higher boundaries
                if ( _highFatalThresholdEnabled == true )
                    _highFatalCrossing = (int) ( ( _highFatalThreshold - _aTrend ) / _bTrend );
                else
                    _highFatalCrossing = 0;
                // Solving threshold = a + b x gives x = (threshold − a) / b, for the fatal
                // threshold above as well. With a = 50, b = 0.2 and a threshold of 150 the
                // crossing is at 500, which on a 400-pixel chart is 100 pixels past now.
                if ( _highWarningThresholdEnabled == true )
                    _highWarningCrossing = (int) ( ( _highWarningThreshold - _aTrend ) / _bTrend );
                else
                    _highWarningCrossing = 0;
                //
                // lower boundaries
                _lowFatalCrossing = 0;
                // A rising line can only reach the high thresholds, so the low crossings are
                // zeroed.
                _lowWarningCrossing = 0;
            }
            else if ( _bTrend < 0 ) {   // decaying bandwidth
                // lower boundaries
                if ( _lowFatalThresholdEnabled == true )
                    _lowFatalCrossing = (int) ( ( _lowFatalThreshold - _aTrend ) / _bTrend );
                else
                    _lowFatalCrossing = 0;
                // A falling line can reach only the low thresholds. A crossing left of the chart
                // comes out negative, which the delta getters report as 0.
                if ( _lowWarningThresholdEnabled == true )
                    _lowWarningCrossing = (int) ( ( _lowWarningThreshold - _aTrend ) / _bTrend );
                else
                    _lowWarningCrossing = 0;
                //
                // higher boundaries
                _highFatalCrossing = 0;
                // The high crossings are zeroed because a falling line moves away from them.
                _highWarningCrossing = 0;
            }
            else {                      // flat bandwidth _bTrend == 0
            //
                // no crossing at all
                _highFatalCrossing = 0;
                _highWarningCrossing = 0;
                _lowWarningCrossing = 0;
                _lowFatalCrossing = 0;
            }
        }
        else {
            // no linear regression at all (including crossings)
            _highFatalCrossing = 0;
            // Without a regression, every crossing reads as none.
            _highWarningCrossing = 0;
            _lowWarningCrossing = 0;
            _lowFatalCrossing = 0;
        }
    }
  
    void setIntegrationTimeInPixels( int inIntegrationTimeInPixels )
    {
        // Recomputes immediately; nothing repaints here.
        _integrationTimeInPixels = inIntegrationTimeInPixels;
        computeRunningAverage();
    }
    
    //
    // Convert PerformanceData[] from the SAN manager to data type used in this class.
    // A null argument only re-extracts the averages from the already ordered data.
    private void _convertHourlyPerformanceData( PerformanceData[] inRawHourlyPerformanceData )
    {
        // With _data null, _computeHistogram takes the branch that bins the averages, since hourly
        // samples carry no distribution bins.
        _data = null;   // there is no distribution data
        //
        // initialize array
        int i = 0;
        // A null or empty argument skips the rebuild and reuses the previously ordered array.
        if( inRawHourlyPerformanceData != null && inRawHourlyPerformanceData.length != 0 ) {
            _average = new int[inRawHourlyPerformanceData.length];
            _timeStamp = new long[inRawHourlyPerformanceData.length];
            _orderedHourlyPerformanceData = new PerformanceData[inRawHourlyPerformanceData.length];
            // Finds the oldest sample, whose index starts the chronological order, and the newest,
            // which becomes _timeZero; null slots are skipped.
            long smallestTimeZone = Long.MAX_VALUE;
            int indexOfSmallestTimeZone = -1;
            _timeZero = Long.MIN_VALUE;	    // biggest slot contains the latest data
            // loop
            for( i = 0; i < inRawHourlyPerformanceData.length; i++ ) {
                if( inRawHourlyPerformanceData[i] == null )
                    continue;
                else {
                    long timeStamp = inRawHourlyPerformanceData[i].getTimestamp();
                    if( timeStamp < smallestTimeZone ) {
                        smallestTimeZone = timeStamp;
                        indexOfSmallestTimeZone = i;
                    }
                    if( timeStamp > _timeZero )
                        _timeZero = timeStamp;
                }
            }
            // The dialog gets the same time origin that is used here for pixel mapping.
            _dialog.setTimeZero( _timeZero );
            // get chronological order
            int j = 0;
            // The raw array is treated as circular: copy from the oldest slot to the end, then
            // wrap around. Timestamps 30, 40, 10, 20 start at index 2 and come out as 10, 20, 30,
            // 40. Null slots keep their rotated place with timestamp 0.
            for( i = indexOfSmallestTimeZone; i < inRawHourlyPerformanceData.length; i++ ) {
                _orderedHourlyPerformanceData[j] = inRawHourlyPerformanceData[i];
                if( inRawHourlyPerformanceData[i] != null )
                    _timeStamp[j] = inRawHourlyPerformanceData[i].getTimestamp();
                else
                    _timeStamp[j] = 0;
                j++;
            }
            if( indexOfSmallestTimeZone != 0 ) {
                for( i = 0; i < indexOfSmallestTimeZone; i++ ) {
                    _orderedHourlyPerformanceData[j] = inRawHourlyPerformanceData[i];
                    if( inRawHourlyPerformanceData[i] != null )
                        _timeStamp[j] = inRawHourlyPerformanceData[i].getTimestamp();
                    else
                        _timeStamp[j] = 0;
                    j++;
                }
            }
        }
        // Reached with null only when the argument is null or empty and no array was ordered
        // before.
        if( _orderedHourlyPerformanceData == null )
            return;
        //
        // main loop
        switch ( _measureType ) {
                    // Each case copies one per-port value into _average and stops at the first
                    // null slot: 0 and 2 read transmit throughput, 1 and 3 receive throughput.
                    case 0 :
                    case 2 :    
                        for( i = 0; i < _orderedHourlyPerformanceData.length && _orderedHourlyPerformanceData[i] != null; i++ ) {
                            _average[i] = _orderedHourlyPerformanceData[i].getTxThroughput()[_portIndex];
                        }
                        break;
                    case 1 :
                    case 3 :
                        for( i = 0; i < _orderedHourlyPerformanceData.length && _orderedHourlyPerformanceData[i] != null; i++ ) {
                            _average[i] = _orderedHourlyPerformanceData[i].getRxThroughput()[_portIndex];
                        }
                        break;
                    // Cases 4 to 6 copy raw counts, which paint draws on a log scale.
                    case 4 :
                        for( i = 0; i < _orderedHourlyPerformanceData.length && _orderedHourlyPerformanceData[i] != null; i++ ) {
                            _average[i] = _orderedHourlyPerformanceData[i].getCrcCount()[_portIndex];
                        }
                        break;
                    case 5 :
                        for( i = 0; i < _orderedHourlyPerformanceData.length && _orderedHourlyPerformanceData[i] != null; i++ ) {
                            _average[i] = _orderedHourlyPerformanceData[i].getOosCount()[_portIndex];
                        }
                        break;
                    case 6 :
                        for( i = 0; i < _orderedHourlyPerformanceData.length && _orderedHourlyPerformanceData[i] != null; i++ ) {
                            _average[i] = _orderedHourlyPerformanceData[i].getLosCount()[_portIndex];
                        }
                        break;
                    // An unknown type leaves _average unchanged from its previous contents.
                    default:
                        Debug.printStackTrace(Debug.CRITICAL,"missing case in switch statement in HistogramPortGraphRender._convertHourlyPerformanceData(), for value: " + _measureType );
                        break;
        }
    }
    
    //
    // Convert String[] from the SAN manager to data type used in this class
    private void _convertPersistedPerformanceData()
    {
        // initialize 2D array
        _data = new int[_persistedPerformanceData.length][10];
        // Fresh arrays sized to the record count replace the previous ones; _runningAverage holds
        // zeros until computeRunningAverage runs.
        _average = new int[_persistedPerformanceData.length];
        _timeStamp = new long[_persistedPerformanceData.length];
        _runningAverage = new int[_persistedPerformanceData.length];
        int maxBandwidth = 0;
        // get data time zero
        int i = 0;
        int j = 0;
        // Parses timestamps up to the first null record, which gets timestamp 0 as the end marker.
        for(  i = 0; i < _persistedPerformanceData.length; i++ ) {
            if( _persistedPerformanceData[i] == null ) {
                _timeStamp[i] = 0;
                break;
            }
            _timeStamp[i] = PersistedData.getTimestamp( _persistedPerformanceData[i] );
        }
        // _timeZero is the last timestamp before that marker, so the records are read as oldest
        // first. If the very first record is null, _timeZero is 0.
        if( i == 0 ) {
            _timeZero = _timeStamp[0];
        }
        else {
            _timeZero = _timeStamp[i - 1];	// latest timestamp before the first empty slot
        }
        _dialog.setTimeZero( _timeZero );
        // variable declaration
        String persistedPerformanceDataPoint = null;
        int[] allPerformanceDataByPortPoint = null;
        int[] allDistributionBinsByPortPoint = null;
        // Each measure takes one field of the port's parsed values as its average and ten
        // consecutive bins from a fixed offset. Types 0 and 2 use field 1 with bins from 0, and
        // types 1 and 3 field 2 with bins from 10. Type 4 uses field 5 with bins from 40, type 5
        // field 4 with bins from 30, and type 6 field 3 with bins from 20.
        switch ( _measureType ) {
                case 0 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            // Field 0 is the same value getMaxBandwidthInKiloBytesPerSecond reads.
                            maxBandwidth = allPerformanceDataByPortPoint[0];
                            _average[i] = allPerformanceDataByPortPoint[1];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    // A record without bins gets -1 in all ten.
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;	// -1 for invalid data
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[0 + j];
                            }
                    }
                    break;
                case 1 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            maxBandwidth = allPerformanceDataByPortPoint[0];
                            _average[i] = allPerformanceDataByPortPoint[2];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[10 + j];
                            }
                    }
                    break;
                case 2 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            _average[i] = allPerformanceDataByPortPoint[1];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[0 + j];
                            }
                    }
                    break;
                case 3 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            _average[i] = allPerformanceDataByPortPoint[2];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[10 + j];
                            }
                    }
                    break;
                case 4 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            _average[i] = allPerformanceDataByPortPoint[5];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[40 + j];
                            }
                    }
                    break;
                case 5 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            _average[i] = allPerformanceDataByPortPoint[4];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[30 + j];
                            }
                    }
                    break;
                case 6 :
                    for( i = 0; i < _persistedPerformanceData.length; i++ ) {
                            persistedPerformanceDataPoint = _persistedPerformanceData[i];
                            if( persistedPerformanceDataPoint == null )
                                    break;
                            allPerformanceDataByPortPoint = PersistedData.getAllPerformanceDataByPort( persistedPerformanceDataPoint );
                            _average[i] = allPerformanceDataByPortPoint[3];
                            allDistributionBinsByPortPoint = PersistedData.getAllDistributionBinsByPort( persistedPerformanceDataPoint );
                            for( j = 0; j < 10; j++ ) {
                                    if( allDistributionBinsByPortPoint == null )
                                            _data[i][j] = -1;
                                    else
                                            _data[i][j] = allDistributionBinsByPortPoint[20 + j];
                            }
                    }
                    break;
                // An unknown type leaves the new arrays at zero apart from the timestamps.
                default:
                        Debug.printStackTrace(Debug.CRITICAL,"missing case in switch statement in HistogramPortGraphRender._convertPersistedPerformanceData(), for value: " + _measureType );
                        break;
        }
    }


    void setMeasureType( int inMeasureType )
    {
        // The same-value guard skips both the conversion and the threshold reload.
        if (_measureType == inMeasureType) {
            return;
        }
        // Nothing here repaints or recomputes the histogram, the trend or the running average.
        this._measureType = inMeasureType;
        
        // Re-extracts the new measure from the cached data of the current range without a server
        // call. An empty cache leaves the arrays as they were.
        if ( this._timeRange == 0 ) {
            if( _orderedHourlyPerformanceData != null && _orderedHourlyPerformanceData.length != 0 && _orderedHourlyPerformanceData[0] != null )
                _convertHourlyPerformanceData( null );
        }
        else {
            if( _persistedPerformanceData != null && _persistedPerformanceData.length != 0 && _persistedPerformanceData[0] != null )	
                _convertPersistedPerformanceData();
        }
        // get thresholds from the dialog
        _highFatalThreshold = _dialog.getHighFatalThresholdInPixels();
        _highWarningThreshold = _dialog.getHighWarningThresholdInPixels();
        _lowWarningThreshold = _dialog.getLowWarningThresholdInPixels();
        _lowFatalThreshold = _dialog.getLowFatalThresholdInPixels();
    }
  
    void setTimeRange(int inTimeRange)
    {
        // The same-value guard avoids a repeated server call.
        if (_timeRange == inTimeRange) {
            return;
        }
        _timeRange = inTimeRange;
        //
        if(  PerformanceModel.getInstance().isFakeDataMode() ) {    // for debugging only, FAKE DATA MODE
            // Fake data ignores the range value and is only regenerated.
            _computeDebugData();
            repaint();
            return;
        }
        try {
              // Range 0 uses the hourly model; any other range uses the persisted model, with the
              // range number passed to the server.
              if ( _timeRange == 0 ) {
                    PerformanceData[] rawHourlyPerformanceData = _persistedPerformanceAPI.getHourlyPersistedPerformanceData( _clientToken, (IKey)_nodeKey );
                    _convertHourlyPerformanceData( rawHourlyPerformanceData );
              }
              else {
                _persistedPerformanceData = _persistedPerformanceAPI.getPersistedPerformanceData( _clientToken, (IKey)_nodeKey, _portIndex, _timeRange );
                if( _persistedPerformanceData == null || _persistedPerformanceData.length == 0 || _persistedPerformanceData[0] == null ) {
                      // nothing persisted yet for this range: show a message and fall back to a shorter range later
                      _dialog.enableTimeRangeComboBox(false);
                      _paintDataNotPersistedYetMessage = true;
                      repaint();
                      // With this panel as listener, the timer calls actionPerformed after 5
                      // seconds. That callback tries shorter ranges, clears the message and
                      // re-enables the combo box.
                      _timer = new Timer(5000, this);
                      _timer.start();
                }
                else
                    _convertPersistedPerformanceData();
            }
        }
        catch ( RemoteException inException )
        {
            // Both failure kinds log and hand the failure to PerformanceFrame.handleFailure; the
            // previously converted arrays stay in place.
            Debug.printStackTrace(Debug.CRITICAL, "RemoteException caught in HistogramIndividualGraphRenderer.setTimeRange()");
            PerformanceFrame.handleFailure(this);
        }
        catch ( SANMgrException inException )
        {
            Debug.printStackTrace(Debug.CRITICAL, "SANMgrException caught in HistogramIndividualGraphRenderer.setTimeRange()");
            PerformanceFrame.handleFailure(this);
        }
    }
  
    void showTrend (boolean inShowTrend)
    {    
        if (_showTrend == inShowTrend) {
            return;
        }
        _showTrend = inShowTrend;
        // Turning the trend off also zeroes every crossing, because the method then takes its
        // no-regression branch.
        computeLinearRegressionAndCrossings();
    }
    
    void showRunningAverage (boolean inShowRunningAverage)
    {
        if (_showRunningAverage == inShowRunningAverage)
            return;
        _showRunningAverage = inShowRunningAverage;
        // Recomputed even when hiding; paint draws it only while shown.
        computeRunningAverage();
    }


    //
    // Getters
    private int _getGraphFloor()
    {
        // Y coordinate of value zero: a 300-pixel panel has its floor at 298. Thresholds and the
        // chart lines are measured up from here.
        Dimension panelSize = getSize();
        return ( panelSize.height - GRAPH_INSET );
    }
  
    /**
     * Panel height minus both insets, so 300 gives 296.
     */
    int getGraphHeight()
    {
        Dimension panelSize = getSize();
        return ( panelSize.height - GRAPH_INSET * 2 );
    }
    
    /**
     * Panel width minus the grab-icon strip, so 620 gives 600.
     */
    int getTotalChartWidth()
    {
        Dimension panelSize = getSize();
        return ( panelSize.width - PADDING_FOR_THRESHOLD_WIDGETS );
    }
    
    /**
     * Also minus the histogram area when that is shown, so a total of 600 gives 500.
     */
    int getLineChartWidth()
    {
        int lineChartWidth = 0;
        int totalChartWidth = getTotalChartWidth();
        
        if( _showHistogram )
            lineChartWidth = totalChartWidth - HISTOGRAM_WIDTH;
        else
            lineChartWidth = totalChartWidth;
        
        return lineChartWidth;
    } // end of getLineChartWidth()

  
    // Returns 0 for the error count measure types, which are drawn on a logarithmic scale
    private float _getServerUnitPerPixel()
    {
        // Server units per vertical pixel. Types 0 and 1 spread the maximum bandwidth over the
        // whole graph height, and types 2 and 3 over the dialog's maximum possible value. A
        // maximum of 100000 over 200 pixels gives 500 units per pixel; an unknown type gives -1.
        switch (_measureType) {
            case 0 :
            case 1 :
                    return (float)getMaxBandwidthInKiloBytesPerSecond() / getGraphHeight();
            case 2 :
            case 3 :
                return (float)getMaxBandwidthInKiloBytesPerSecond() / _dialog.getMaxPossibleValueInPixels();
            case 4 :
            case 5 :
            case 6 :
                    return (float)0;
            default:
                    Debug.printStackTrace(Debug.CRITICAL,"missing case in switch statement in HistogramPortGraphRender._getServerUnitPerPixel(), for value: " + _measureType );
                    return -1;
        }
    }
    
    
    //
    // Private Operation
    private void _generateRandomData()
    {
        // Builds fake distributions with one column per line chart pixel and ten bins that add up
        // to 100 in each column.
        Dimension panelSize = getSize();
        int totalValueAtTimeIndex = 0;
        // 2D array: the first index is the time, the second index is the bin; the bins of one time add up to 100
        int lineChartWidth = getLineChartWidth();
        _data = new int[lineChartWidth][10];
        // debug data generation starts here
        for ( int j = 0; j < 10; j++ ) {
            // The first column's random values are capped by the running total at 100, so once the
            // total reaches 100 every later bin is cut to 0. On a 300-pixel panel each draw ranges
            // up to 3000, so bin 0 usually takes all 100.
            _data[0][j] = (int)( ( 10 * panelSize.height ) * Math.random() );
            totalValueAtTimeIndex += _data[0][j];
            if ( totalValueAtTimeIndex > 100 ) {
                _data[0][j] -= totalValueAtTimeIndex - 100;    // max is 100
                totalValueAtTimeIndex = 100;
            }
        }
        // Any shortfall goes to bin 9, so the column adds up to exactly 100.
        if ( totalValueAtTimeIndex < 100 ) {
            _data[0][9] += 100 - totalValueAtTimeIndex;
        }
        for ( int i = 1, loop = 0; i < lineChartWidth; i++ ) {
            totalValueAtTimeIndex = 0;
            for ( int j = 0; j < 10; j++ ) {
                // Random walk from the previous column: −10 plus up to 20. Subtracting 0.0001 × i
                // from the random term makes columns further right drift downward, and each value
                // is then clamped to 0..50.
                _data[i][j] = _data[( i - 1 )][j] - 10 + (int)( 20.0 * ( Math.random() - 0.0001F * i ) );
                
                if ( _data[i][j] < 0 ) {
                    _data[i][j] = 0;
                }
                if ( _data[i][j] > 50 ) {	    // max value: 50
                    loop = ( _data[i][j] - 50 );
                    _data[i][j] = ( _data[i][j] - loop );    // max is 50
                }
                totalValueAtTimeIndex += _data[i][j];
                // Same running cap at 100 as in the first column.
                if ( totalValueAtTimeIndex > 100 ) {
                    loop = totalValueAtTimeIndex - 100;
                    _data[i][j] -= loop;    // max is 100
                    totalValueAtTimeIndex -= loop;
                }
            }
            // The shortfall goes to bin 9, which can push that bin above 50.
            if ( totalValueAtTimeIndex < 100 ) {
                loop = ( 100 - totalValueAtTimeIndex );
                _data[i][9] += loop;
            }
        }
    } // end of _generateRandomData()
    
    
    //
    private void _computeAverages()
    {
        Dimension panelSize = getSize();
        // allocate memory for average block
        int lineChartWidth = getLineChartWidth();
        // Weighted bin index: bins adding up to 100 give 0 to 900, which is then scaled by height
        // / 1000. All weight in bin 5 on a 300-pixel panel gives 500 × 300 / 1000 = 150 pixels.
        _average = new int[lineChartWidth];
        for (int horizontalIndex = 0; horizontalIndex < lineChartWidth; horizontalIndex++) {
            _average[horizontalIndex] = 0;
            for (int verticalIndex = 0; verticalIndex < 10; verticalIndex++) {
                _average[horizontalIndex] += ( verticalIndex * _data[horizontalIndex][verticalIndex] );
            }
            _average[horizontalIndex] = ( panelSize.height * ( _average[horizontalIndex] ) ) / 1000;    // scale to the panel height
        }
    }  // end of _computeAverages()
    
    
    //
    void computeRunningAverage()
    {
        int lineChartWidth = getLineChartWidth();
        
        // A panel without layout has no width, so the previous result is kept.
        if ( lineChartWidth <= 0 )
            return;
        // Clearing the result also stops paint from drawing it.
        if( _average == null || _average.length == 0 ) { // no data yet
            _runningAverage = null;
            return;
        }
        else {    // Fake Data Model
            // Fake averages are indexed by column, so the window is measured in columns directly.
            if( PerformanceModel.getInstance().isFakeDataMode() ) { // for debugging only
                // allocate memory for running average block
                _runningAverage = new int[lineChartWidth];
                int count = 0;
                for ( int horizontalIndex = 0; horizontalIndex < lineChartWidth; horizontalIndex++ ) {
                    _runningAverage[horizontalIndex] = 0;
                    count = 0;
                    // Centered window of _integrationTimeInPixels columns, clipped to the chart. A
                    // width of 10 at column 3 takes columns 0 to 7, which is eight samples.
                    for ( int timeIndex = ( horizontalIndex - ( _integrationTimeInPixels / 2 ) ); timeIndex < ( horizontalIndex + ( _integrationTimeInPixels / 2 ) ); timeIndex++ ) {
                        if (timeIndex < 0)
                            continue;
                        else if (timeIndex >= lineChartWidth)
                            break;
                        else {
                            _runningAverage[horizontalIndex] += _average[timeIndex];
                            count++;
                        }
                    }
                    if (count < 2) {    // or in the case _integrationTimeInPixels = 0
                        _runningAverage[horizontalIndex] = _average[horizontalIndex];
                    }
                    else
                        _runningAverage[horizontalIndex] = ( _runningAverage[horizontalIndex] ) / count;
                }
                return;
            }
            else {
                // PERSISTED DATA MODEL and ON DEMAND MODEL
                _runningAverage= new int[_average.length];
                // compute the conversion between timestamp and panel horizontal spacing unit
                long horizontalUnit = _dialog.getMillisecondsPerPixel();
                // Window converted to milliseconds: 4 pixels at 60000 ms per pixel is 240000 ms.
                long integrationTimeInMilliseconds = _integrationTimeInPixels * horizontalUnit; // just conversion
                //
                int count = 0;
                long lowBoundTimeStamp = 0;
                long highBoundTimeStamp = 0;
                // Trailing window: each sample averages every sample whose timestamp lies in the
                // window ending at its own timestamp. Each pass scans the whole array, so the cost
                // grows with the square of the sample count.
                for ( int horizontalIndex = 0; horizontalIndex < _runningAverage.length; horizontalIndex++ ) {
                    _runningAverage[horizontalIndex] = 0;
                    count = 0;
                    lowBoundTimeStamp = _timeStamp[horizontalIndex] - integrationTimeInMilliseconds;
                    highBoundTimeStamp = _timeStamp[horizontalIndex];
                    for ( int timeIndex = 0; timeIndex < _runningAverage.length; timeIndex++ ) {
                        if( _timeStamp[timeIndex] <= highBoundTimeStamp && _timeStamp[timeIndex] >= lowBoundTimeStamp ) {
                            _runningAverage[horizontalIndex] += _average[timeIndex];
                            count++;
                        }
                    }
                    if (count < 2) {    // or in the case _integrationTimeInPixels = 0
                        _runningAverage[horizontalIndex] = _average[horizontalIndex];
                    }
                    else
                        _runningAverage[horizontalIndex] = ( _runningAverage[horizontalIndex] ) / count;
                }
            }
        }
    } // end of computeRunningAverage()
    

  //
  private void _computeDebugData()
  {
      // Nothing is generated before the first paint, while the panel still has no size.
      if( _doNotComputeDebugDataYet )
          return;
      // Order matters: the averages read the new bins, and the running average and trend read the
      // new averages. The histogram is recomputed by paint, not here.
      _generateRandomData();
      _computeAverages();
      if (_showRunningAverage)
          computeRunningAverage();
      if (_showTrend)
          computeLinearRegressionAndCrossings();
  } // end of _computeDebugData()

  
    //
    public void paintComponent(Graphics inGraphics)
    {
        // The first paint enables fake data generation for the rest of the panel's life.
        if( _doNotComputeDebugDataYet )
                _doNotComputeDebugDataYet = false;

        Graphics2D g2 = (Graphics2D)inGraphics;
        Dimension panelSize = getSize();
        int totalChartWidth = getTotalChartWidth();
        // draw gray area
        Color veryLightGray = new Color( 204, 204, 204 );
        // The threshold grab-icon strip to the right of the chart.
        g2.setPaint( veryLightGray );
        g2.fillRect( totalChartWidth, 0, panelSize.width - totalChartWidth, panelSize.height );
        // draw performance area
        g2.setPaint( Color.white );
        g2.fillRect( 0, 0, totalChartWidth, panelSize.height );
        //
        g2.setPaint( Color.black );
        // While no persisted data exists, only the message is shown; actionPerformed clears this
        // flag.
        if( _paintDataNotPersistedYetMessage ) {
            g2.drawString( TIME_RANGE_SWITCH, 20, 80 );
            return;
        }
        // the bar graph should have a nice black outlined edge
        g2.setStroke(new BasicStroke(2.0f));
        g2.drawRect( 0, 0, totalChartWidth, panelSize.height );
        g2.setStroke(new BasicStroke());
        int lineChartWidth = getLineChartWidth();
        //
        //
        int graphFloor = _getGraphFloor();
        // Y coordinate of the top of the usable scale, and everything above it is grayed out
        // further down. A 300-pixel panel with its floor at 298 and a maximum possible value of
        // 250 gives 48.
        int graphMaximumPossibleValue = graphFloor - _dialog.getMaxPossibleValueInPixels();
        //
        // Painting colored patches only when discovery is on
        if (true == _discoveryOn) {
            // phase 1
            if (_dialog.isPerformanceThresholdAvailable() && _userRole != 1) {
                g2.setStroke(new BasicStroke());
                //
                if( _newHistogramAndThresholds && PerformanceModel.getInstance().isFakeDataMode() )    // fake data model might have a new histogram - it might need new thresholds
                {
                    // set random thresholds for histogram
                    _highFatalThreshold = (int)( panelSize.height * ( 0.7 + 0.3 * Math.random() ) );
                    _highWarningThreshold = (int)( _highFatalThreshold - panelSize.height * ( 0.05 + 0.2 * Math.random() ) );
                    _lowFatalThreshold = (int)( panelSize.height * ( 0.3 - 0.3 * Math.random() ) );
                    _lowWarningThreshold = (int)( _lowFatalThreshold + panelSize.height * ( 0.05 + 0.2 * Math.random() ) );
                }
                else if ( _firstPainting ) {    // load the thresholds from the dialog
                    // Outside that fake case, the first paint takes the thresholds from the
                    // dialog's set-then-get methods.
                    _highFatalThreshold = _dialog.setThenGetHighFatalThresholdInPixels();
                    _highWarningThreshold = _dialog.setThenGetHighWarningThresholdInPixels();
                    _lowWarningThreshold = _dialog.setThenGetLowWarningThresholdInPixels();
                    _lowFatalThreshold = _dialog.setThenGetLowFatalThresholdInPixels();
                }
                //
                g2.setPaint( new Color( 255, 255, 204 ) );   // light-point lemon yellow color for warning
                // The warning colour fills from the top down to the high warning line and from the
                // low warning line to the floor. The fatal fills painted next cover the outer
                // parts, leaving yellow only between the warning and fatal lines.
                if(_highWarningThresholdEnabled)
                    g2.fillRect( 0, 0, totalChartWidth, graphFloor - _highWarningThreshold );
                if(_lowWarningThresholdEnabled)
                    g2.fillRect( 0, graphFloor - _lowWarningThreshold, totalChartWidth, _lowWarningThreshold );
                g2.setPaint( new Color( 255, 204, 255 ) );   // light-magenta pink color for fatal
                if(_highFatalThresholdEnabled)
                    g2.fillRect( 0, 0, totalChartWidth, graphFloor - _highFatalThreshold );
                if(_lowFatalThresholdEnabled)
                    g2.fillRect( 0, graphFloor - _lowFatalThreshold, totalChartWidth, _lowFatalThreshold );
                //
                // Phase 2
                g2.setPaint(Color.red);
                // Threshold lines are drawn over the fills so they stay visible.
                if(_highFatalThresholdEnabled)
                    g2.drawLine( 0, graphFloor - _highFatalThreshold, totalChartWidth, graphFloor - _highFatalThreshold );
                if(_lowFatalThresholdEnabled)
                    g2.drawLine( 0, graphFloor - _lowFatalThreshold, totalChartWidth, graphFloor - _lowFatalThreshold );
                g2.setPaint(Color.yellow);
                if(_highWarningThresholdEnabled)
                    g2.drawLine( 0, graphFloor - _highWarningThreshold, totalChartWidth, graphFloor - _highWarningThreshold );
                if(_lowWarningThresholdEnabled)
                    g2.drawLine( 0, graphFloor - _lowWarningThreshold, totalChartWidth, graphFloor - _lowWarningThreshold );
            }
        }
        // Grays out the area above the maximum possible value when that value is lower than the
        // panel height.
        if( _dialog.getMaxPossibleValueInPixels() < panelSize.height ) {
            // gray out the area above the maximum possible value
            Color gray = new Color( 204, 204, 204 );
            g2.setPaint( gray );
            g2.fillRect(0, 0, totalChartWidth, graphMaximumPossibleValue);
        }
        //
        if ( PerformanceModel.getInstance().isFakeDataMode() && (panelSize.width != _oldDebugPanelWidth || panelSize.height != _oldDebugPanelHeight) ) {
            _oldDebugPanelWidth = panelSize.width;
            _oldDebugPanelHeight = panelSize.height;
            _computeDebugData();
            }
        //
        // (a) draw average block
        g2.setPaint( Color.blue);
        if(  PerformanceModel.getInstance().isFakeDataMode() ) {
            // Fake averages are pixel heights measured up from the panel's bottom edge, one per
            // column.
            for ( int i = 1; i < lineChartWidth; i++ ) {
                g2.drawLine( i - 1, panelSize.height - _average[(i-1)], i, panelSize.height - _average[i] );
            }
        }
        else {
            // PERSISTED DATA MODEL and ON DEMAND MODEL
            if( _timeStamp == null || _timeStamp.length == 0 )
                return;
            // compute the conversion between timestamp and panel horizontal spacing unit
            long horizontalUnit = _dialog.getMillisecondsPerPixel();
            float vUnit = 0;
            vUnit = _getServerUnitPerPixel();
            int timeStampInPixelPreviousData = 0;
            // A sample's x position is lineChartWidth minus its age in pixels. A sample 3,000,000
            // ms before _timeZero at 60000 ms per pixel is drawn 50 pixels left of the right edge.
            int timeStampInPixelCurrentData = (int)( ( _timeZero - _timeStamp[0] ) / horizontalUnit );
            for ( int i = 1; i < _average.length && _timeStamp[i] != 0; i++ ) {
                // Segments touching a -1 value are skipped, and their x position is not advanced.
                if ( _timeStamp[i] != -1 && _average[i-1] != -1 && _average[i] != -1 ) {  // valid data
                    timeStampInPixelPreviousData = timeStampInPixelCurrentData;
                        timeStampInPixelCurrentData = (int)( ( _timeZero - _timeStamp[i] ) / horizontalUnit );
                        if( vUnit != 0 ) { // measure type: bandwidth, send or receive
                            // Linear scale: the average divided by server units per pixel,
                            // measured up from the floor.
                            g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), (int)( graphFloor - _average[i-1] / vUnit ), lineChartWidth - ( timeStampInPixelCurrentData ), (int)( graphFloor - _average[i] / vUnit ) );
                        }
                        else { // measure type: errors
                            int y1 = 0;
                            int y2 = 0;
                            // Log scale: each decade takes one tenth of the maximum possible value
                            // in pixels, with a count of 1 at one bin height and 0 on the floor.
                            // With 250 pixels the bin size is 25, so a count of 1000 is drawn 100
                            // pixels up.
                            float binSize = _dialog.getMaxPossibleValueInPixels() / 10.0f;
                            if( _average[i-1] > 0 )
                                y1 = (int)( binSize * ( Math.log( _average[i-1] ) / Math.log( 10 ) + 1 ) );
                            if( _average[i] > 0 )
                                y2 = (int)( binSize * ( Math.log( _average[i] ) / Math.log( 10 ) + 1 ) );
                            g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), graphFloor - y1, lineChartWidth - ( timeStampInPixelCurrentData ), graphFloor - y2 );
                        }
                }
            }
        }
        //
        // (b) draw histogram
        if (_showHistogram) {
            
            g2.setPaint(Color.black);
            g2.setStroke(new BasicStroke(2.0f));
            // Divider between the line chart and the histogram bars.
            g2.drawLine(lineChartWidth + 1, 0, lineChartWidth + 1, panelSize.height);
            // The first paint after showing the histogram sets the default window at 60% and 95%
            // of the width, so a width of 500 gives 300 and 475.
            if (_firstHistogramPainting ) {
                _firstHistogramTimeInPixels = (int)( 0.6 * lineChartWidth );
                _lastHistogramTimeInPixels = (int)( 0.95 * lineChartWidth );
                _firstHistogramPainting = false;
                _computeHistogram();
            }
            g2.setStroke(new BasicStroke());
            // Flagged recomputation; the flag is cleared at the end of this paint.
            if ( _newHistogramAndThresholds )
                _computeHistogram();
            //
            // draw the vertical lines
            g2.drawLine(_firstHistogramTimeInPixels, 0, _firstHistogramTimeInPixels, panelSize.height);
            // The window lines run the full panel height; a double arrow at 20% of the height
            // joins them, with the label above it.
            g2.drawLine(_lastHistogramTimeInPixels, 0, _lastHistogramTimeInPixels, panelSize.height);
            //
            // draw the horizontal line
            g2.drawLine(_firstHistogramTimeInPixels, (int)( 0.2 * panelSize.height ), _lastHistogramTimeInPixels, (int)( 0.2 * panelSize.height ) );
            // draw one arrow head
            g2.drawLine(_firstHistogramTimeInPixels, (int)( 0.2 * panelSize.height ), _firstHistogramTimeInPixels + 5, (int)( 0.2 * panelSize.height ) + 2 );
            g2.drawLine(_firstHistogramTimeInPixels, (int)( 0.2 * panelSize.height ), _firstHistogramTimeInPixels + 5, (int)( 0.2 * panelSize.height ) - 2 );
            // draw another arrow head
            g2.drawLine(_lastHistogramTimeInPixels, (int)( 0.2 * panelSize.height ), _lastHistogramTimeInPixels - 5, (int)( 0.2 * panelSize.height ) + 2 );
            g2.drawLine(_lastHistogramTimeInPixels, (int)( 0.2 * panelSize.height ), _lastHistogramTimeInPixels - 5, (int)( 0.2 * panelSize.height ) - 2 );
            // draw the histogram range label
            g2.drawString(HISTOGRAM_RANGE, _firstHistogramTimeInPixels + 14, (int)( 0.2 * panelSize.height ) - 5);
            //
            Color aGreenColor = new Color(0, 204, 0);
                g2.setPaint(aGreenColor);    // to repaint the average graph with colour
            // Redraws the in-window part of the average in green over the blue line. Fake data is
            // selected by column range; other data by timestamp range, converted as in
            // _computeHistogram.
            if(  PerformanceModel.getInstance().isFakeDataMode() ) {
                for (int i = 1 + _firstHistogramTimeInPixels; i <= _lastHistogramTimeInPixels; i++) {
                	if (i != 0) {
                	g2.drawLine(i - 1, panelSize.height - _average[(i-1)], i, panelSize.height - _average[i]);
                	}
                }
            }
            else {
                // PERSISTED DATA MODEL and ON DEMAND MODEL
                if( _timeStamp == null || _timeStamp.length == 0 )
                    return;
                // compute the conversion between timestamp and panel horizontal spacing unit
                long horizontalUnit = _dialog.getMillisecondsPerPixel();
                float vUnit = 0;
                vUnit = _getServerUnitPerPixel();
                int timeStampInPixelPreviousData = 0;
                int timeStampInPixelCurrentData = (int)( ( _timeZero - _timeStamp[0] ) / horizontalUnit );
                long firstHistogramTime = _timeZero - ( lineChartWidth - _firstHistogramTimeInPixels ) * horizontalUnit;
                long lastHistogramTime = _timeZero - ( lineChartWidth - _lastHistogramTimeInPixels ) * horizontalUnit;
                for ( int i = 1; i < _average.length && _timeStamp[i] != 0; i++ ) {
                    if ( _average[i-1] != -1 && _average[i] != -1 ) {  // valid data
                        timeStampInPixelPreviousData = timeStampInPixelCurrentData;
                        timeStampInPixelCurrentData = (int)( ( _timeZero - _timeStamp[i] ) / horizontalUnit );
                        if ( _timeStamp[i] >= firstHistogramTime && _timeStamp[i] <= lastHistogramTime ) {
                            if( vUnit != 0 ) { // measure type: bandwidth, send or receive
                                g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), (int)( graphFloor - _average[i-1] / vUnit ), lineChartWidth - ( timeStampInPixelCurrentData ), (int)( graphFloor - _average[i] / vUnit ) );
                            }
                            else { // measure type: errors
                                int y1 = 0;
                                int y2 = 0;
                                float binSize = _dialog.getMaxPossibleValueInPixels() / 10.0f;
                                if( _average[i-1] > 0 )
                                    y1 = (int)( binSize * ( Math.log( _average[i-1] ) / Math.log( 10 ) + 1 ) );
                                if( _average[i] > 0 )
                                    y2 = (int)( binSize * ( Math.log( _average[i] ) / Math.log( 10 ) + 1 ) );
                                g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), graphFloor - y1, lineChartWidth - ( timeStampInPixelCurrentData ), graphFloor - y2 );
                            }
                        }
                    }
                }
            }
            //
            // draw bins
            int histogramBase = lineChartWidth + 2;
            // Bars start just right of the divider. A bin at 100% spans histogramMax, which is the
            // histogram area minus 2 = 98 pixels, so 40% draws 39 pixels.
            int histogramMax = totalChartWidth - lineChartWidth - 2;
            float binSize = _dialog.getMaxPossibleValueInPixels() / 10.0f;
            for ( int k = 0; k < 10; k++ ) {
                g2.setPaint(Color.black);
                // Bin k sits (9 − k) bin heights below the top of the usable scale, so bin 0 is
                // the lowest and the bars line up with the log-scale decades used for error
                // counts.
                g2.drawRect(histogramBase, (int)( graphMaximumPossibleValue + ( 9 - k ) * binSize ), _histogram[k] * histogramMax / 100, (int)binSize );
                g2.setPaint(aGreenColor);
                g2.fillRect(histogramBase, (int)( graphMaximumPossibleValue + ( 9 - k ) * binSize ), _histogram[k] * histogramMax / 100, (int)binSize );
            }
        }
        //
        // draw trend
        if ( _showTrend ) {
            // The first paint with the trend shown enables the regression, runs it and lets the
            // dialog refresh its crossing text fields.
            if ( _doNotComputeTrendYet ) {
                _doNotComputeTrendYet = false;
                computeLinearRegressionAndCrossings();
                _dialog.setCrossingsTextFieldContent();
            }
            g2.setPaint(Color.black);
            g2.setStroke(new BasicStroke(3.0f));
            // The trend is drawn from column 1 to the last column using Y = a + bX. It is not
            // drawn for error measures.
            if ( PerformanceModel.getInstance().isFakeDataMode() )
                g2.drawLine ( 1, graphFloor - (int) ( _aTrend + _bTrend ), lineChartWidth - 1, graphFloor - (int) ( _aTrend + _bTrend * ( lineChartWidth - 1 ) ) );
            else { // measure type: bandwidth, send or receive
                float vUnit = 0;
                vUnit = _getServerUnitPerPixel();
                if( vUnit != 0 )// measure type: bandwidth, send or receive
                    g2.drawLine ( 1, graphFloor - (int) ( _aTrend + _bTrend ), lineChartWidth - 1, graphFloor - (int) ( _aTrend + _bTrend * ( lineChartWidth - 1 ) ) );
            }
            g2.setStroke(new BasicStroke());
        }
        // Drawn in black with a thicker stroke. Fake values are measured up from the floor; other
        // values use the same pixel mapping as the averages, with the previous x advanced at every
        // step.
        if ( _showRunningAverage && _runningAverage != null) {
            g2.setPaint(Color.black);
            g2.setStroke(new BasicStroke(2.0f));
            if (PerformanceModel.getInstance().isFakeDataMode() ) {
                for (int i = 1; i < lineChartWidth; i++) {
                    g2.drawLine(i - 1, graphFloor - _runningAverage[i-1], i, graphFloor - _runningAverage[i]);
                }
            }
            else {
                // PERSISTED DATA MODEL and ON DEMAND MODEL
                float vUnit = _getServerUnitPerPixel();
                long horizontalUnit = _dialog.getMillisecondsPerPixel();
                int timeStampInPixelPreviousData = (int)( ( _timeZero - _timeStamp[0] ) / horizontalUnit );
                int timeStampInPixelCurrentData = 0;
                for ( int i = 1; i < _runningAverage.length && _timeStamp[i] != 0; i++ ) {
                        timeStampInPixelCurrentData = (int)( ( _timeZero - _timeStamp[i] ) / horizontalUnit );
                        if( vUnit != 0 ) { // measure type: bandwidth, send or receive
                            g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), (int)( graphFloor - _runningAverage[i-1] / vUnit ), lineChartWidth - ( timeStampInPixelCurrentData ), (int)( graphFloor - _runningAverage[i] / vUnit ) );
                        }
                        else {                               // measure type: errors
                            int y1 = 0;
                            int y2 = 0;
                            float binSize = _dialog.getMaxPossibleValueInPixels() / 10.0f;
                            // Same log scale as the averages; a zero value stays on the floor.
                            if( _runningAverage[i-1] != 0 )
                                y1 = (int)( binSize * ( Math.log( _runningAverage[i-1] ) / Math.log( 10 ) + 1 ) );
                            if( _runningAverage[i] != 0 )
                                y2 = (int)( binSize * ( Math.log( _runningAverage[i] ) / Math.log( 10 ) + 1 ) );
                            g2.drawLine( lineChartWidth - ( timeStampInPixelPreviousData ), graphFloor - y1, lineChartWidth - ( timeStampInPixelCurrentData ), graphFloor - y2 );
                        }
                        timeStampInPixelPreviousData = timeStampInPixelCurrentData;
                }
            }
            g2.setStroke(new BasicStroke());
        }    
        // re-draw the black outlined edge
        g2.setPaint(Color.black);
        g2.setStroke(new BasicStroke(2.0f));
        g2.drawRect(0, 0, totalChartWidth, panelSize.height);
        g2.setStroke(new BasicStroke());
        //
        // Draw the little markers for the thresholds if discovery is on, the threshold feature is available and the user role allows it
        // Place Threshold Grab widget
        if (_discoveryOn && _dialog.isPerformanceThresholdAvailable() && _userRole != 1) {
            Icon horizontalGrabIcon = BradeRexImageManager.getInstance().getIcon("widgets/slider_tab_right.gif");
            if(_highFatalThresholdEnabled)
                horizontalGrabIcon.paintIcon(null, g2, totalChartWidth, graphFloor - _highFatalThreshold - horizontalGrabIcon.getIconHeight() / 2);
            if(_lowFatalThresholdEnabled)
                horizontalGrabIcon.paintIcon(null, g2, totalChartWidth, graphFloor - _lowFatalThreshold - horizontalGrabIcon.getIconHeight() / 2);
            if(_highWarningThresholdEnabled)
                horizontalGrabIcon.paintIcon(null, g2, totalChartWidth - horizontalGrabIcon.getIconWidth() / 2, graphFloor - _highWarningThreshold - horizontalGrabIcon.getIconHeight() / 2);
            if(_lowWarningThresholdEnabled)
                horizontalGrabIcon.paintIcon(null, g2, totalChartWidth - horizontalGrabIcon.getIconWidth() / 2, graphFloor - _lowWarningThreshold - horizontalGrabIcon.getIconHeight() / 2);
        }
        //
        // The grab "handles" at the top of the histogram range lines, staggered when the lines are close together
        if (_showHistogram) {
            Icon verticalGrabIcon = BradeRexImageManager.getInstance().getIcon("widgets/slider_tab_top.gif");
            // Handle staggering: when the lines are under 8 pixels apart, the first line's handle
            // drops 17 pixels. Between 8 and 24 pixels it drops 25 minus the gap, so a gap of 10
            // puts it at 15. The last line's handle stays at the top, matching the y < 18 test in
            // mousePressed.
            if ( ( _lastHistogramTimeInPixels - _firstHistogramTimeInPixels ) < 8 ) {
                verticalGrabIcon.paintIcon(null, g2, _firstHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 17);
                verticalGrabIcon.paintIcon(null, g2, _lastHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 0);
            }
            else {
                if ( ( _lastHistogramTimeInPixels - _firstHistogramTimeInPixels ) < 25 ) {
                    verticalGrabIcon.paintIcon(null, g2, _firstHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 25 - (_lastHistogramTimeInPixels - _firstHistogramTimeInPixels) );
                    verticalGrabIcon.paintIcon(null, g2, _lastHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 0);
                }
                else {
                    verticalGrabIcon.paintIcon(null, g2, _firstHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 0);
                    verticalGrabIcon.paintIcon(null, g2, _lastHistogramTimeInPixels - verticalGrabIcon.getIconWidth() / 2, 0);
                }
            }
        }
        //
        _newHistogramAndThresholds = false;
        
        // On the first pass, in fake data mode, hand the randomized thresholds to the dialog.
        if ( _firstPainting ) {
            // Pushes the random thresholds so the dialog holds the values that were drawn.
            if( PerformanceModel.getInstance().isFakeDataMode() ) {
                _dialog.setHighFatalThresholdInPixels( _highFatalThreshold );
                _dialog.setHighWarningThresholdInPixels( _highWarningThreshold );
                _dialog.setLowWarningThresholdInPixels( _lowWarningThreshold );
                _dialog.setLowFatalThresholdInPixels( _lowFatalThreshold );
            }
            _firstPainting = false;
        }
        //
  } // end of paintComponent(Graphics)
  
  
  //
  // Callbacks
  public void mouseClicked(MouseEvent me)
  {
  } // end of mouseClicked(MouseEvent)
  
  /**
   * Clamps high fatal between the highest enabled lower threshold and the dialog's maximum
   * possible value. The ceiling is applied last, so it wins if the two conflict. With lower
   * thresholds of 80, 120 and 150 and a maximum of 250, a request of 130 becomes 150 and 300
   * becomes 250.
   */
  int adjustHighFatalThresholdInPixels()
  {
    int floor = 0;
    int ceiling = _dialog.getMaxPossibleValueInPixels();
    if(_highWarningThresholdEnabled)
        floor = Math.max(_highWarningThreshold, floor);
    if(_lowWarningThresholdEnabled)
        floor = Math.max(_lowWarningThreshold, floor);
    if(_lowFatalThresholdEnabled)
        floor = Math.max(_lowFatalThreshold, floor);
    if (_highFatalThreshold < floor)
        _highFatalThreshold = floor;
    if (_highFatalThreshold > ceiling)
        _highFatalThreshold = ceiling;
    return _highFatalThreshold;
  }
  
  /**
   * Clamps high warning between the enabled low thresholds below and the lower of high fatal and
   * the maximum above. With low warning 80, high fatal 200 and maximum 250, a request of 220
   * becomes 200 and 50 becomes 80.
   */
  int adjustHighWarningThresholdInPixels()
  {
    int floor = 0;
    int ceiling = _dialog.getMaxPossibleValueInPixels();
    
    if(_lowWarningThresholdEnabled)
        floor = Math.max(_lowWarningThreshold, floor);
    if(_lowFatalThresholdEnabled)
        floor = Math.max(_lowFatalThreshold, floor);
    if(_highFatalThresholdEnabled)
        ceiling = Math.min(_highFatalThreshold, ceiling);

    if (_highWarningThreshold < floor)
        _highWarningThreshold = floor;  
    if (_highWarningThreshold > ceiling)
        _highWarningThreshold = ceiling;
    return _highWarningThreshold;
  }
  
  /**
   * Clamps low warning between low fatal below and the lowest of high fatal, high warning and the
   * maximum above, counting only enabled thresholds.
   */
  int adjustLowWarningThresholdInPixels()
  {
    int floor = 0;
    int ceiling = _dialog.getMaxPossibleValueInPixels();
    if(_lowFatalThresholdEnabled)
        floor = Math.max(_lowFatalThreshold, floor);
    if(_highFatalThresholdEnabled)
        ceiling = Math.min(_highFatalThreshold, ceiling);
    if(_highWarningThresholdEnabled)
        ceiling = Math.min(_highWarningThreshold, ceiling);
    if (_lowWarningThreshold < floor)
        _lowWarningThreshold = floor;
    if (_lowWarningThreshold > ceiling)
        _lowWarningThreshold = ceiling;
    return _lowWarningThreshold;
  }
  
  /**
   * Clamps low fatal between 0 and the lowest enabled threshold above it, or the maximum when that
   * is lower.
   */
  int adjustLowFatalThresholdInPixels()
  {
    int floor = 0;
    int ceiling = _dialog.getMaxPossibleValueInPixels();
    if(_highFatalThresholdEnabled)
        ceiling = Math.min(_highFatalThreshold, ceiling);
    if(_highWarningThresholdEnabled)
        ceiling = Math.min(_highWarningThreshold, ceiling);
    if(_lowWarningThresholdEnabled)
        ceiling = Math.min(_lowWarningThreshold, ceiling);
    if (_lowFatalThreshold < floor)
        _lowFatalThreshold = floor;
    if (_lowFatalThreshold > ceiling)
        _lowFatalThreshold = ceiling;
    return _lowFatalThreshold;
  }
  
  public void mouseDragged(MouseEvent me)
  {
        // Drags that did not start on a grab target do nothing.
        if (_dragState == NO_DRAG) {
            //
            return;
        }
        //
        int lineChartWidth = getLineChartWidth();
        //
        int graphFloor = _getGraphFloor();
        // Pointer height above the floor, capped at the maximum possible value. A negative result
        // is raised to 0 by the adjust call that follows.
        int desiredValueInPixels = graphFloor - me.getY();
        //
        if (desiredValueInPixels > _dialog.getMaxPossibleValueInPixels())
            desiredValueInPixels = _dialog.getMaxPossibleValueInPixels();
        //
        //
        if (_dragState == HIGH_FATAL_THRESHOLD_DRAG) {
            // Each threshold drag clamps the value, refreshes the crossings if the trend is shown
            // and pushes the value to the dialog.
            _highFatalThreshold = desiredValueInPixels;
            adjustHighFatalThresholdInPixels();
            if (_showTrend)
                computeLinearRegressionAndCrossings();
            _dialog.setHighFatalThresholdInPixels(_highFatalThreshold);
        }
        else if (_dragState == HIGH_WARNING_THRESHOLD_DRAG) {
            _highWarningThreshold = desiredValueInPixels;
            adjustHighWarningThresholdInPixels();
            if (_showTrend)
                computeLinearRegressionAndCrossings();
            _dialog.setHighWarningThresholdInPixels(_highWarningThreshold);
        }
        else if (_dragState == LOW_WARNING_THRESHOLD_DRAG) {
            _lowWarningThreshold = desiredValueInPixels;
            adjustLowWarningThresholdInPixels();
            if (_showTrend)
                computeLinearRegressionAndCrossings();
            _dialog.setLowWarningThresholdInPixels(_lowWarningThreshold);
        }
        else if (_dragState == LOW_FATAL_THRESHOLD_DRAG) {
            _lowFatalThreshold = desiredValueInPixels;
            adjustLowFatalThresholdInPixels();
            if (_showTrend)
                computeLinearRegressionAndCrossings();
            _dialog.setLowFatalThresholdInPixels(_lowFatalThreshold);
        }
        //
        //
        if (_dragState == FIRST_HISTOGRAM_TIME_DRAG) {
            // The first bound is kept between 0 and the last bound; the last bound between the
            // first bound and lineChartWidth − 1.
            _firstHistogramTimeInPixels = me.getX();
            if (_firstHistogramTimeInPixels < 0)
                _firstHistogramTimeInPixels = 0;
            if (_firstHistogramTimeInPixels > _lastHistogramTimeInPixels)
                _firstHistogramTimeInPixels = _lastHistogramTimeInPixels;
        }
        else if (_dragState == LAST_HISTOGRAM_TIME_DRAG) {
            _lastHistogramTimeInPixels = me.getX();
            //
            if (_lastHistogramTimeInPixels < _firstHistogramTimeInPixels)
                _lastHistogramTimeInPixels = _firstHistogramTimeInPixels;
            if (_lastHistogramTimeInPixels >= lineChartWidth )
                _lastHistogramTimeInPixels = lineChartWidth - 1;
        }
        //
        if (_dragState == HIGH_FATAL_THRESHOLD_DRAG || _dragState == HIGH_WARNING_THRESHOLD_DRAG || _dragState == LOW_WARNING_THRESHOLD_DRAG || _dragState == LOW_FATAL_THRESHOLD_DRAG) {
            _dialog.repaint();
        } else {
            _computeHistogram();      // if moving the histo, recompute histo. 
            repaint();
        }
        //
  } // end of mouseDragged(MouseEvent)
  
  public void mouseEntered(MouseEvent me)
  {
  } // end of mouseEntered(MouseEvent)
  
  public void mouseExited(MouseEvent me)
  {
  } // end of mouseExited(MouseEvent)
  
  
  /**
   * Shows a horizontal-resize cursor within the grab band of either window line, which takes
   * precedence. Otherwise it shows a vertical-resize cursor near an enabled threshold, here
   * measured from the panel's bottom edge rather than the floor.
   */
  public void mouseMoved(MouseEvent me)
  {
        Dimension panelSize = getSize();
        //
        if (_showHistogram && ((me.getX() > (_firstHistogramTimeInPixels - DRAGGING_FIRST_CLICK_PRECISION) && me.getX() < (_firstHistogramTimeInPixels + DRAGGING_FIRST_CLICK_PRECISION)) || (me.getX() > (_lastHistogramTimeInPixels - DRAGGING_FIRST_CLICK_PRECISION) && me.getX() < (_lastHistogramTimeInPixels + DRAGGING_FIRST_CLICK_PRECISION)))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            return;
        }
        if (_discoveryOn && _dialog.isPerformanceThresholdAvailable() && _userRole != 1
                && ((_lowFatalThresholdEnabled && me.getY() > panelSize.height - _lowFatalThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _lowFatalThreshold + DRAGGING_FIRST_CLICK_PRECISION)||(_lowWarningThresholdEnabled && me.getY() > panelSize.height - _lowWarningThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _lowWarningThreshold + DRAGGING_FIRST_CLICK_PRECISION)|| (_highWarningThresholdEnabled && me.getY() > panelSize.height - _highWarningThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _highWarningThreshold + DRAGGING_FIRST_CLICK_PRECISION) ||(_highFatalThresholdEnabled && me.getY() > panelSize.height - _highFatalThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _highFatalThreshold + DRAGGING_FIRST_CLICK_PRECISION))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            return;
        }
        // A null cursor makes the panel use its parent's cursor.
        setCursor( null);
  } // end of mouseMoved(MouseEvent)
  
  public void mousePressed(MouseEvent me)
  {
    Dimension panelSize = getSize();
      if (true == _discoveryOn) {
        if (_dialog.isPerformanceThresholdAvailable() && _userRole != 1) {
            // Thresholds are tested in the order high warning, high fatal, low warning, low fatal,
            // so where the bands overlap the earlier one wins.
            if(_highWarningThresholdEnabled && me.getY() > panelSize.height - _highWarningThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _highWarningThreshold + DRAGGING_FIRST_CLICK_PRECISION)
                _dragState = HIGH_WARNING_THRESHOLD_DRAG;
            else if(_highFatalThresholdEnabled && me.getY() > panelSize.height - _highFatalThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _highFatalThreshold + DRAGGING_FIRST_CLICK_PRECISION)
                _dragState = HIGH_FATAL_THRESHOLD_DRAG;
            else if(_lowWarningThresholdEnabled && me.getY() > panelSize.height - _lowWarningThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _lowWarningThreshold + DRAGGING_FIRST_CLICK_PRECISION)
                _dragState = LOW_WARNING_THRESHOLD_DRAG;
             else if(_lowFatalThresholdEnabled && me.getY() > panelSize.height - _lowFatalThreshold - DRAGGING_FIRST_CLICK_PRECISION && me.getY() < panelSize.height - _lowFatalThreshold + DRAGGING_FIRST_CLICK_PRECISION)
                 _dragState = LOW_FATAL_THRESHOLD_DRAG;
        }
    }
    // Window lines are tested after the thresholds and overwrite the drag state, so a press that
    // hits both drags the window line. With no hit at all the state stays NO_DRAG, as
    // mouseReleased left it.
    if (_showHistogram)
        if ((me.getX() > _firstHistogramTimeInPixels - DRAGGING_FIRST_CLICK_PRECISION) && (me.getX() < _firstHistogramTimeInPixels + DRAGGING_FIRST_CLICK_PRECISION)) {
            if ((me.getX() > (_lastHistogramTimeInPixels - DRAGGING_FIRST_CLICK_PRECISION)) && (me.getX() < (_lastHistogramTimeInPixels + DRAGGING_FIRST_CLICK_PRECISION))) {
                // both lines are close: the upper handle belongs to the last line
                if (me.getY() < 18 ) {
                    // The last line's handle is drawn at the top and the first one's at least 1
                    // pixel lower, so a press above 18 takes the last line.
                    _dragState = LAST_HISTOGRAM_TIME_DRAG;
                } else {
                    _dragState = FIRST_HISTOGRAM_TIME_DRAG;
                }
            } else {
                _dragState = FIRST_HISTOGRAM_TIME_DRAG;
            }
        } else if ((me.getX() > (_lastHistogramTimeInPixels - DRAGGING_FIRST_CLICK_PRECISION)) && (me.getX() < (_lastHistogramTimeInPixels + DRAGGING_FIRST_CLICK_PRECISION))) {
                _dragState = LAST_HISTOGRAM_TIME_DRAG;
            }
    } // end of mousePressed(MouseEvent)
  
  public void mouseReleased(MouseEvent me)
  {
    // Ends every drag, whatever it was moving.
    _dragState = NO_DRAG;
  } // end of mouseReleased(MouseEvent)
  
  
  //
  // Timer Callback: fall back to the longest shorter time range that has persisted data
  public void actionPerformed(ActionEvent inEvent)
  {
    // Tries each shorter range from _timeRange − 1 downwards. Range 0 always ends the search after
    // its fetch; a persisted range ends it only when it returned data. With range 3 requested,
    // range 2 empty and range 1 holding data, i ends at 1.
    int i = 0;
    for( i = _timeRange - 1; i >= 0; i-- ) {
      try
      {
                if ( i == 0 ) {
                    PerformanceData[] rawHourlyPerformanceData = _persistedPerformanceAPI.getHourlyPersistedPerformanceData( _clientToken, (IKey)_nodeKey );
                    this._convertHourlyPerformanceData( rawHourlyPerformanceData );
                    break;
                }
                else {
                    _persistedPerformanceData = _persistedPerformanceAPI.getPersistedPerformanceData( _clientToken, (IKey)_nodeKey, _portIndex, i );
                    if ( _persistedPerformanceData == null || _persistedPerformanceData.length == 0 || _persistedPerformanceData[0] == null )
                        continue;
                    _convertPersistedPerformanceData();
                    break;
                }
      }
      catch ( RemoteException inException )
    {
                // A failed fetch logs, reports the failure, and the loop moves on to the next
                // shorter range; if range 0 fails too, i ends at -1.
                Debug.printStackTrace(Debug.CRITICAL, "RemoteException caught in HistogramIndividualGraphRenderer.setTimeRange()");
                PerformanceFrame.handleFailure(this);
    }
    catch ( SANMgrException inException )
    {
                Debug.printStackTrace(Debug.CRITICAL, "SANMgrException caught in HistogramIndividualGraphRenderer.setTimeRange()");
                PerformanceFrame.handleFailure(this);
      }
    }
    // The dialog gets the range that was actually loaded; _timeRange itself is not changed here.
    _dialog.setTimeRange(i);
    _paintDataNotPersistedYetMessage = false;
    repaint();
    // Stopping the timer here makes it fire only once.
    _timer.stop();
    _timer = null;
    _dialog.enableTimeRangeComboBox(true);
  }
}
